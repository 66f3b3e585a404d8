// Host launcher (not part of the app): starts the program on Robolectric, the way a tablet would, with the
// stand-in server running. Run it with the README's start command:
//   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// (its name ends neither in Test nor Tests, so the normal test run leaves it out). Its runner (HostStandIns.kt)
// starts the stand-in server with the sync, presentation and support routes, installs the keystore stand-in and
// the TLS trust, points the app at the server (system properties whitebox.gatewayHost and
// whitebox.supportReportEndpoint); the test launches MainActivity under the manifest's
// WhiteboxApplication, then prints what the screen shows (its semantics tree) and, in Robolectric's native
// graphics mode (-Drobolectric.graphicsMode=NATIVE, x86_64 hosts only), writes target/start-screen.png.
// It starts on the tablet screen the app is made for and its app-level tests run on (w1280dp).
package ru.taldaza.stubs.host

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.app.MainActivity

@RunWith(StartAppRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "ru-w1280dp-h800dp")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Let the splash open the database and the first screen settle.
        val deadline = System.currentTimeMillis() + 20_000
        var tree = ""
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
            val now = compose.onRoot(useUnmergedTree = true).printToString()
            if (now == tree) break
            tree = now
        }
        println("=== screen: ${activity.javaClass.simpleName} ===")
        println(tree)
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(android.graphics.Canvas(bitmap))
            val out = File("target/start-screen.png")
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${out.absolutePath}")
        } else {
            println("no screenshot: Robolectric draws only in native graphics mode (-Drobolectric.graphicsMode=NATIVE)")
        }
    }
}
