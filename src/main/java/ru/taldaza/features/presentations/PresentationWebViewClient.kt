/*
 * Drives a presentation WebView. Asset requests are served by the WebViewAssetLoader, and every
 * other navigation is parsed by PresentationBridgeRouter into a BridgeEvent and dispatched to the
 * host ports instead of loading. Start scripts are injected at each page start, and main-frame
 * load failures become breadcrumbs. Closing the presenter also asks the page for a statistics
 * string, which arrives asynchronously through onBrandStat.
 */
package ru.taldaza.features.presentations

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewClientCompat

/**
 * ports is read when each event or JavaScript callback fires, so replacing it redirects later
 * events, including a pending brand statistic.
 */
internal class PresentationWebViewClient(
  var ports: PresentationWebHostPorts,
  private val assetLoader: WebViewAssetLoader,
) : WebViewClientCompat() {
  private val router = PresentationBridgeRouter()

  /** Выполняются в начале загрузки каждой страницы (onPageStarted). */
  var degradedDocumentStartScripts: List<String> = emptyList()

  /**
   * Returns the loader's response for asset URLs, or null so the WebView fetches the request
   * itself.
   */
  override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
    assetLoader.shouldInterceptRequest(request.url)

  /**
   * Asset-server URLs load normally. Anything else, bridge schemes included, is parsed and
   * consumed by returning true, so the WebView never navigates there.
   */
  override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
    // A request without a URL is left to the WebView.
    val url = request.url ?: return false
    val scheme = url.scheme?.lowercase()
    if (ru.taldaza.features.presentations.PresentationAssetServer.isAssetUrl(scheme, url.host)) return false
    if (scheme == "js-frame" || scheme == "src-frame") {
      // view.url is the page showing when the event fires, and it is passed on for OpenFile.
      handle(router.parse(url.toString()), view, view.url)
      return true
    }
    handle(router.parse(url.toString()), view, view.url)
    return true
  }

  override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
    super.onPageStarted(view, url, favicon)
    // Scripts run in list order on every page start, and their results are discarded because the
    // callback is null.
    for (s in degradedDocumentStartScripts) {
      view.evaluateJavascript(s, null)
    }
  }

  override fun onReceivedError(
    view: WebView,
    request: WebResourceRequest,
    error: WebResourceErrorCompat,
  ) {
    // Subresource failures are ignored, so only the main document produces a breadcrumb.
    if (!request.isForMainFrame) return
    // errorCode is read only when the WebView reports the feature; otherwise the code is recorded
    // as unknown.
    val code = if (androidx.webkit.WebViewFeature.isFeatureSupported(
        androidx.webkit.WebViewFeature.WEB_RESOURCE_ERROR_GET_CODE,
      )
    ) {
      error.errorCode.toString()
    } else {
      "unknown"
    }
    ports.breadcrumb("presentations.webview.load_failed", mapOf("code" to code))
  }

  /**
   * `CEGetStatisticsSplit();` — `evaluateJavascript` отдаёт результат в формате JS-literal
   * (часто `"..."` с экранированными кавычками). Нормализуем и передаём в
   * [PresentationWebHostPorts.onBrandStat].
   */
  private fun collectBrandStatistic(view: WebView) {
    view.evaluateJavascript("CEGetStatisticsSplit();") { result ->
      val json = unwrapJsStringResult(result) ?: return@evaluateJavascript
      // An empty payload is dropped, so onBrandStat only ever receives non-empty text.
      if (json.isEmpty()) return@evaluateJavascript
      // Size is counted in UTF-8 bytes, so the two-character payload "aé" logs 3.
      val bytes = json.toByteArray(Charsets.UTF_8).size
      ports.breadcrumb("presentations.bridge.brandStat", mapOf("bytes" to bytes.toString()))
      ports.onBrandStat(json)
    }
  }

  /** Результат `evaluateJavascript` (JS-literal) — в строку полезной нагрузки. */
  private fun unwrapJsStringResult(result: String?): String? {
    // A missing result or the literal text null yields no payload.
    if (result == null || result == "null") return null
    if (result.length >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
      try {
        // Wrapping the literal as a JSON object value lets JSONObject undo the escaping, so the
        // quoted result "a\"b" decodes to a"b.
        return org.json.JSONObject("{\"v\":" + result + "}").getString("v")
      } catch (_: Exception) {
        // не JSON-строка — возвращаем как есть
      }
    }
    // Unquoted results such as numbers, and quoted text that fails to parse, are returned
    // unchanged, with quotes included.
    return result
  }

  /**
   * @param documentUrl `view.url` в момент вызова, передаётся в [PresentationWebHostPorts.openFile].
   */
  private fun handle(event: BridgeEvent, view: WebView, documentUrl: String?) {
    when (event) {
      is BridgeEvent.LogData -> {
        // The raw JSON is recorded as usage, and a breadcrumb derived from it is logged as well.
        ports.recordUsage(event.json)
        ports.breadcrumb("presentations.bridge.logData", iframeLogDataBreadcrumb(event.json))
      }
      is BridgeEvent.QuizCancelled -> {
        ports.breadcrumb("presentations.bridge.quizCancelled", emptyMap())
      }

      is BridgeEvent.OpenFile -> {
        ports.openFile(event.path, event.title, documentUrl)
      }
      is BridgeEvent.OpenUrl -> {
        ports.openExternalUrl(event.url)
        // The breadcrumb records only that a URL was opened, not the URL itself.
        ports.breadcrumb("presentations.bridge.openUrl", emptyMap())
      }
      is BridgeEvent.PresentationStart -> {
        ports.onPresentationStart(event.id, event.name)
        ports.breadcrumb(
          "presentations.bridge.presentationStart",
          mapOf("id" to event.id.toString()),
        )
      }
      is BridgeEvent.OutOfScope -> {
        ports.breadcrumb("presentations.bridge.out_of_scope", mapOf("fn" to event.name))
      }
      is BridgeEvent.ClosePresenter -> {
        // The statistics script is queued first, but its result reaches onBrandStat only after
        // onClosePresenter and this breadcrumb have run.
        collectBrandStatistic(view)
        ports.onClosePresenter()
        ports.breadcrumb("presentations.bridge.closePresenter", emptyMap())
      }
      is BridgeEvent.ViewVideo -> {
        ports.breadcrumb(
          "presentations.bridge.viewVideo",
          mapOf("flag" to if (event.flag) "1" else "0"),
        )
      }
      is BridgeEvent.Unknown -> {
        // Unrecognised functions are only logged by name, and nothing else happens.
        ports.breadcrumb("presentations.bridge.unknown", mapOf("fn" to event.name))
      }
    }
  }
}
