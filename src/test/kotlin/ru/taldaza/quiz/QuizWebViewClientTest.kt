/*
 * Builds a quiz bundle zip in memory, unpacks it with QuizBundleUnpacker into the cache and checks
 * the page content. It also checks that entries under __MACOSX are not written out. A
 * QuizWebViewClient is then built over the unpacked directory with a repository that has no
 * quizzes or answers. Navigations are fed to it, and the test checks which ones it consumes, the
 * JavaScript it evaluates in reply and the breadcrumbs it records.
 */
package ru.taldaza.quiz

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizEntityType
import ru.taldaza.domain.quiz.QuizRepository
import ru.taldaza.features.quiz.QuizAssetServer
import ru.taldaza.features.quiz.QuizBundleUnpacker
import ru.taldaza.features.quiz.QuizWebHostPorts
import ru.taldaza.features.quiz.QuizWebViewClient
import ru.taldaza.presentations.testWebRequest

/** A quiz bundle is unpacked and its page's `questor://` navigations go through the app's own client. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QuizWebViewClientTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun quizBundleIsUnpackedAndItsBridgeNavigationsAreAnswered() {
        // Two entries: the page itself and a one-byte entry under __MACOSX, which must not appear
        // on disk.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { out ->
                out.putNextEntry(ZipEntry("index.html")); out.write("<html>quiz</html>".toByteArray()); out.closeEntry()
                out.putNextEntry(ZipEntry("__MACOSX/._index.html")); out.write(byteArrayOf(0)); out.closeEntry()
            }
        }.toByteArray()
        // Unpacks under cacheDir for quiz 42 and returns the directory the page is served from.
        val webDir = QuizBundleUnpacker.unpack(zip, context.cacheDir, 42L)
        assertEquals("<html>quiz</html>", File(webDir, "index.html").readText())
        assertFalse(File(webDir, "__MACOSX").exists())

        val crumbs = mutableListOf<String>()
        val entity = QuizEntityRef(QuizEntityType.values().first(), 5L)
        // The descriptor's id 42 matches the unpacked bundle; an Unconfined scope starts the
        // client's coroutines on the calling thread, so replies are in place before the next
        // assertion.
        val client = QuizWebViewClient(
            webDir, NoAnswers, QuizDescriptor(42L, null, "Quiz", null, false, entity.type), entity, QuizContext(activity = 5L),
            QuizWebHostPorts(breadcrumb = { msg, _ -> crumbs += msg }), CoroutineScope(Dispatchers.Unconfined),
            QuizAssetServer.newLoader(context, webDir),
        )
        val view = WebView(context)

        // The bundle's own asset URL is left to WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, testWebRequest("https://appassets.androidplatform.net/index.html")))
        assertTrue(client.shouldOverrideUrlLoading(view, testWebRequest("questor://fullScreenToggle/init0/callback1")))
        assertEquals(
            "if (typeof callback1 === 'function') { callback1(null, null); }",
            shadowOf(view).lastEvaluatedJavascript,
        )
        // An init segment that is not a bare function name is consumed and recorded as malformed.
        assertTrue(client.shouldOverrideUrlLoading(view, testWebRequest("questor://executeCommand/alert(1)/cb")))
        // An https URL outside the asset host is consumed and recorded as blocked_scheme rather
        // than loaded.
        assertTrue(client.shouldOverrideUrlLoading(view, testWebRequest("https://example.org/")))
        // Only these two breadcrumbs appear, so the asset load and fullScreenToggle record none.
        assertEquals(listOf("quiz.bridge.malformed", "quiz.bridge.blocked_scheme"), crumbs)
    }

    /**
     * Finds no quizzes, no answers and no bundle data, and discards saves.
     */
    private object NoAnswers : QuizRepository {
        override suspend fun applicableQuizzes(context: QuizContext): List<QuizDescriptor> = emptyList()
        override suspend fun loadAnswer(quizId: Long, entityRef: QuizEntityRef): String? = null
        override suspend fun saveAnswer(quizId: Long, entityRef: QuizEntityRef, blob: String) = Unit
        override suspend fun quizBundleData(quizId: Long): ByteArray? = null
    }
}
