package ru.taldaza.shell

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.support.SharedPreferencesSupportModeStore
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.domain.support.SupportDbSwapping
import ru.taldaza.features.splash.SplashScreen
import ru.taldaza.features.splash.SplashViewModel
import ru.taldaza.uikit.theme.WBTheme

/**
 * J1's error paths: a database the splash cannot open or migrate shows its error screen in Russian (the start →
 * login → shell runs from the app's start in AppJobsTest). Objects are built with their @Inject constructors, as
 * the Dagger component would build them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "ru")
class StartShellTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val silent = object : DiagnosticEventEmitter {
        override fun info(message: String, metadata: Map<String, Any?>?) = Unit
        override fun warn(message: String, metadata: Map<String, Any?>?) = Unit
        override fun error(message: String, metadata: Map<String, Any?>?) = Unit
    }
    private val noSwap = object : SupportDbSwapping {
        override fun enter(downloadedDbPath: String, reportId: String) = error("not used")
        override fun exit() = error("not used")
        override fun recoverIfIncomplete() = error("not used")
    }

    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        activity.setContent { WBTheme { content() } }
    }

    private fun splashViewModel(): SplashViewModel {
        val files = DefaultDatabaseFileProvider(context)
        val opener = SqlDelightDatabaseOpener(context, files, silent)
        return SplashViewModel(DatabaseBootstrap(context, files, opener), SharedPreferencesSupportModeStore(context), noSwap)
    }

    @Test
    fun databaseOfANewerVersionOrOneThatCannotOpenShowsTheSplashErrorScreen() {
        val files = DefaultDatabaseFileProvider(context)
        DatabaseBootstrap(context, files, SqlDelightDatabaseOpener(context, files, silent)).run()
        // The database a first start migrated, then written by a newer app version: the migration runner refuses it.
        SQLiteDatabase.openDatabase(files.databaseFile.path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.execSQL("UPDATE __wb_schema_meta SET value = '9999' WHERE key = 'main_schema_version'") }
        show { SplashScreen(onSuccess = {}, vm = splashViewModel()) }
        await { compose.onAllNodesWithTextCount("Версия приложения устарела") > 0 }

        // A file SQLite cannot open (a directory in its place): OpenFailed on the splash, not a crash.
        files.databaseFile.run { delete(); mkdirs() }
        show { SplashScreen(onSuccess = {}, vm = splashViewModel()) }
        await { compose.onAllNodesWithTextCount("Не удалось открыть базу данных") > 0 }
    }

    /** Lets the main looper and composition settle until [condition] holds, or fails after 20 s. */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.waitForIdle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "condition still false after 20 s" }
        }
    }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text), useUnmergedTree = true).fetchSemanticsNodes().size
}
