package ru.taldaza.quiz

import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import ru.taldaza.presentations.testWebRequest
import ru.taldaza.presentations.waitOnMain

/**
 * Plays the quiz page shown in [view]: WebView runs no JavaScript here, so this answers each
 * evaluateJavascript the app makes and loads the `questor://` URLs the page would. [settle] runs at each poll: it
 * lets Compose run what the page's client started in the composition's scope.
 */
class QuizPage(val view: WebView, private val settle: () -> Unit) {
    private val answered = mutableSetOf<ValueCallback<String>>()

    /** Waits for the app to evaluate JS containing [expected] and answers it as the page would (a JS string). */
    fun answers(expected: String, value: String?) {
        val shadow = shadowOf(view)
        val callback = await {
            shadow.lastEvaluatedJavascriptCallback?.takeIf { it !in answered && shadow.lastEvaluatedJavascript.contains(expected) }
        }
        answered += callback
        callback.onReceiveValue(value?.let(JSONObject::quote) ?: "null")
    }

    /** The page navigates to `questor://executeCommand/<init>/<cb>`; its init function returns [envelope]. */
    fun command(envelope: String, vararg engine: Pair<String, String>): String {
        val client = shadowOf(view).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(view, testWebRequest("questor://executeCommand/initFn/cbFn")))
        answers("initFn()", envelope)
        engine.forEach { (expected, value) -> answers(expected, value) }
        return await { shadowOf(view).lastEvaluatedJavascript.takeIf { it.startsWith("if (typeof cbFn") } }
    }

    /** The page has loaded: the app pushes the saved answer (pruned by the engine) to `callback000`; returns that JS. */
    fun loadedWithSavedAnswer(saved: String): String {
        shadowOf(view).webViewClient.onPageFinished(view, shadowOf(view).lastLoadedUrl)
        answers("QIPrune(", saved)
        return await { shadowOf(view).lastEvaluatedJavascript.takeIf { it.contains("callback000(") } }
    }

    private fun <T : Any> await(probe: () -> T?): T = waitOnMain { settle(); probe() }
}
