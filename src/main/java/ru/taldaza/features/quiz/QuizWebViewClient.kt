package ru.taldaza.features.quiz

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizRepository

/**
 * [WebViewClientCompat] whose [shouldInterceptRequest] serves every request through [WebViewAssetLoader].
 * [shouldOverrideUrlLoading] lets asset URLs load, intercepts the `questor://` bridge navigation and
 * routes it through [QuizBridgeRouter] / [QuizBridgeDispatcher]; every other scheme is blocked.
 * When a page finishes loading, [pushLoadData] hands the pruned saved answer to `callback000(encodedAnswer)`.
 *
 * All quiz JS is evaluated via [WebView.evaluateJavascript] with [JsStringLiteral]-encoded payloads.
 */
class QuizWebViewClient(
    private val webDir: File,
    private val repository: QuizRepository,
    private val descriptor: QuizDescriptor,
    private val entityRef: QuizEntityRef,
    private val context: QuizContext,
    private val ports: QuizWebHostPorts,
    private val scope: CoroutineScope,
    private val assetLoader: WebViewAssetLoader,
) : WebViewClientCompat() {

    /** Memoised `settings.json` content (or null if absent → empty settings for the engine). */
    private var cachedSettings: String? = null

    /** The WebView that last served a request — used by [commitAnswer] to evaluate the engine JS. */
    private var webView: WebView? = null

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        // Records the view that commitAnswer will use. commitAnswer returns false until some
        // request or page load has set it.
        webView = view
        return assetLoader.shouldInterceptRequest(request.url)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        webView = view
        val url = request.url ?: return false
        val scheme = url.scheme?.lowercase()
        // Returning false lets the WebView load asset URLs itself, and shouldInterceptRequest then
        // serves them through the asset loader.
        if (QuizAssetServer.isAssetUrl(scheme, url.host)) return false
        if (scheme == QuizBridgeRouter.SCHEME) {
            val parsed = QuizBridgeRouter.parse(url.toString())
            if (parsed != null) {
                handle(parsed, view)
            } else {
                ports.breadcrumb("quiz.bridge.malformed", emptyMap())
            }
            return true
        }
        ports.breadcrumb("quiz.bridge.blocked_scheme", mapOf("scheme" to (scheme ?: "")))
        // Every other scheme is consumed too, which blocks the navigation.
        return true
    }

    override fun onPageFinished(
        view: WebView,
        url: String?,
    ) {
        super.onPageFinished(view, url)
        webView = view
        ports.breadcrumb("quiz.webview.pageFinished", emptyMap())
        // pushLoadData suspends on JS callbacks, so it runs in a coroutine rather than blocking
        // this callback.
        scope.launch { pushLoadData(view) }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceErrorCompat,
    ) {
        // Failed subresources are ignored; only a main-frame failure is reported, with -1 as the
        // code.
        if (!request.isForMainFrame) return
        ports.breadcrumb("quiz.webview.load_failed", emptyMap())
        ports.onLoadFailed(-1)
    }

    private fun handle(
        req: QuizBridgeRequest,
        view: WebView,
    ) {
        // The full-screen hosts are only acknowledged, with a success result and null data.
        when (req.host) {
            "fullScreenToggle", "fullScreenSet", "fullScreenClear" ->
                respond(req.callbackFn, QuizCommandResult.success("null"), view)

            "loadData" -> scope.launch { respondLoadData(req.callbackFn, view) }

            "executeCommand" -> scope.launch { handleExecuteCommand(req, view) }

            else -> {
                ports.breadcrumb("quiz.bridge.unknown_host", mapOf("host" to req.host))
                respond(req.callbackFn, QuizCommandResult.failure("unknown host"), view)
            }
        }
    }

    private suspend fun handleExecuteCommand(
        req: QuizBridgeRequest,
        view: WebView,
    ) {
        // The page's initFn returns the command envelope. A null or undefined return ends in a "no
        // envelope" failure.
        val envelope = evalString("${req.initFn}()", view)
        if (envelope == null) {
            respond(req.callbackFn, QuizCommandResult.failure("no envelope"), view)
            return
        }
        val evalErr = QuizEvalError.detect(envelope)
        if (evalErr != null) {
            respond(req.callbackFn, QuizCommandResult.failure(evalErr), view)
            return
        }
        val cmd = QuizBridgeDispatcher.parseEnvelope(envelope)
        if (cmd == null) {
            respond(req.callbackFn, QuizCommandResult.failure("unknown command"), view)
            return
        }
        val dispatcher = makeDispatcher(view)
        val result = dispatcher.execute(cmd.first, cmd.second)
        respond(req.callbackFn, result, view)
    }

    /** Pushes the pruned saved answer to the page's `callback000`, if it is defined. */
    private suspend fun pushLoadData(view: WebView) {
        val encoded = prunedAnswerString(view)
        // The typeof guard keeps a page without callback000 from throwing.
        val js = "if (typeof callback000 === 'function') { callback000(${JsStringLiteral.encode(encoded)}); }"
        evalString(js, view)
        // The size is counted in UTF-8 bytes, not characters; "é" counts as 2.
        val bytes = encoded.toByteArray(Charsets.UTF_8).size
        ports.breadcrumb("quiz.bridge.loadData_push", mapOf("bytes" to bytes.toString()))
    }

    private suspend fun respondLoadData(
        callbackFn: String,
        view: WebView,
    ) {
        val encoded = prunedAnswerString(view)
        val js = "if (typeof $callbackFn === 'function') { $callbackFn(${JsStringLiteral.encode(encoded)}); }"
        evalString(js, view)
        val bytes = encoded.toByteArray(Charsets.UTF_8).size
        ports.breadcrumb("quiz.bridge.loadData_respond", mapOf("bytes" to bytes.toString()))
    }

    private suspend fun prunedAnswerString(view: WebView): String {
        return try {
            // With no saved answer the page receives an empty JSON array.
            val saved = repository.loadAnswer(descriptor.quizId, entityRef) ?: return "[]"
            val pruned = prune(saved, view)
            // If the engine prune surfaced an error sentinel, fall back to "[]" — never feed the sentinel back.
            if (QuizEvalError.detect(pruned) != null) "[]" else pruned
        } catch (e: Exception) {
            // Fail-soft: surface "[]" rather than propagate a repository/storage failure.
            "[]"
        }
    }

    /**
     * Commit path: read the live answer, validate/prune/save; does not save on a missing answer or any
     * JS error. Returns true only when a commit happened.
     */
    suspend fun commitAnswer(): Boolean {
        val view = webView ?: return false
        val live = evalString("QIGetQuestorData()", view)
        if (live == null || QuizEvalError.detect(live) != null) {
            ports.breadcrumb("quiz.commit.no_data", emptyMap())
            return false
        }
        val verdict = validate(live, view)
        if (QuizEvalError.detect(verdict) != null) {
            ports.breadcrumb("quiz.commit.validate_error", emptyMap())
            return false
        }
        // The answer is pruned before saving, so the stored form matches what loadData later
        // returns.
        val prunedCommit = prune(live, view)
        if (QuizEvalError.detect(prunedCommit) != null) {
            ports.breadcrumb("quiz.commit.prune_error", emptyMap())
            return false
        }
        return try {
            repository.saveAnswer(descriptor.quizId, entityRef, prunedCommit)
            val bytes = prunedCommit.toByteArray(Charsets.UTF_8).size
            ports.breadcrumb("quiz.commit.saved", mapOf("bytes" to bytes.toString()))
            true
        } catch (e: Exception) {
            // Fail-soft: a repository/storage failure must never crash the host; surface it as a no-commit.
            ports.breadcrumb("quiz.commit.save_failed", emptyMap())
            false
        }
    }

    /**
     * A new dispatcher is built for each command, and its prune and validate lambdas are bound to
     * this view.
     */
    private fun makeDispatcher(view: WebView): QuizBridgeDispatcher =
        QuizBridgeDispatcher(
            repository,
            descriptor,
            entityRef,
            context,
            { loadSettings() },
            { data -> prune(data, view) },
            { data -> validate(data, view) },
        )

    private suspend fun prune(
        data: String,
        view: WebView,
    ): String {
        // A missing settings.json gives the engine an empty object.
        val settings = loadSettings() ?: "{}"
        // A thrown JS error comes back as a string starting with __QUIZ_ERROR__ instead of failing
        // the evaluation, so callers must check the result with QuizEvalError.detect. The settings
        // text is inserted as a JS object literal, not as a quoted string.
        val js = "try { String(QIPrune(${JsStringLiteral.encode(data)}, $settings)) } catch (e) { '__QUIZ_ERROR__' + e }"
        // When evaluation yields null, the input is returned unpruned.
        return evalString(js, view) ?: data
    }

    private suspend fun validate(
        data: String,
        view: WebView,
    ): String {
        val settings = loadSettings() ?: "{}"
        val js = "try { String(QIValidate(${JsStringLiteral.encode(data)}, $settings)) } catch (e) { '__QUIZ_ERROR__' + e }"
        // A null validation result counts as the passing verdict {"ok":true}.
        return evalString(js, view) ?: "{\"ok\":true}"
    }

    private fun loadSettings(): String? {
        // Only an existing file is cached; while settings.json is absent, every call checks the
        // disk again.
        cachedSettings?.let { return it }
        val f = File(webDir, "settings.json")
        if (!f.exists()) return null
        return f.readText(Charsets.UTF_8).also { cachedSettings = it }
    }

    /**
     * Evaluates [js] in [view] and suspends until `evaluateJavascript` delivers its result,
     * unwrapped by [unwrapJsStringResult].
     */
    private suspend fun evalString(
        js: String,
        view: WebView,
    ): String? =
        suspendCancellableCoroutine { cont ->
            view.evaluateJavascript(js) { result ->
                cont.resume(unwrapJsStringResult(result))
            }
        }

    /**
     * Normalize the `evaluateJavascript` result to "the string value of the expression" or null.
     *
     * `evaluateJavascript` JSON-encodes whatever the expression evaluates to — *including a JS string*.
     * If the snippet already returns a String (e.g. `String(QIPrune(...))`) the raw result is a JSON
     * string literal like `"[{...}]"` (surrounding double-quotes + `\"` escapes). Strip exactly ONE
     * JSON-string layer, then return the inner string.
     *
     * Non-string results (numbers, booleans) have no surrounding double-quotes and pass through
     * unchanged. `"null"` / null → null. A string is only unwrapped when the raw result both starts
     * and ends with a double-quote; if decoding fails, the raw result is returned.
     */
    internal fun unwrapJsStringResult(raw: String?): String? {
        // A JS null or undefined result arrives as the text "null", which is treated the same as a
        // missing result.
        if (raw == null || raw == "null") return null
        var result = raw
        // The length check keeps a lone double-quote from counting as both the opening and the
        // closing quote.
        if (result.length >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
            result =
                try {
                    // Wrapping the raw literal as the value of a one-key object lets JSONObject
                    // decode exactly one JSON-string layer; a raw result of "[1,\"a\"]" in quotes
                    // becomes [1,"a"], and \" escapes become plain quotes.
                    JSONObject("{\"v\":$raw}").getString("v")
                } catch (_: Exception) {
                    raw
                }
        }
        return result
    }

    private fun respond(
        callbackFn: String,
        result: QuizCommandResult,
        view: WebView,
    ) {
        val js =
            "if (typeof $callbackFn === 'function') { $callbackFn(${result.errorJs}, ${result.dataJs}); }"
        // The callback is fire-and-forget; its result is neither awaited nor checked.
        view.evaluateJavascript(js, null)
    }
}
