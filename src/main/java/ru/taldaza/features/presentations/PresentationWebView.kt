package ru.taldaza.features.presentations

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import java.io.File

/**
 * WebView host for the extracted presentation bundle.
 *
 * - [PresentationWebViewClient] is installed as the WebViewClient and shares the
 *   asset loader created for [webDir].
 * - A UsageJsBridge is registered through [android.webkit.WebView.addJavascriptInterface]
 *   under the name `WbUsageBridge`.
 * - Document-start scripts are registered via
 *   [WebViewCompat.addDocumentStartJavaScript] when the capability is supported;
 *   otherwise the scripts are handed to [PresentationWebViewClient] and a
 *   breadcrumb is recorded.
 *
 * Debuggability flows entirely through the [webContentsDebuggable] flag.
 */
@Composable
@SuppressLint("SetJavaScriptEnabled")
fun PresentationWebView(
    indexUrl: String,
    webDir: File,
    ports: PresentationWebHostPorts,
    reloadToken: Int,
    modifier: Modifier = Modifier,
    webContentsDebuggable: Boolean = false,
) {
    // Hold the last processed reloadToken so we only trigger a reload when the
    // caller's token changes, not on every recomposition.
    val lastToken = remember { intArrayOf(Int.MIN_VALUE) }
    val bridge = remember { UsageJsBridge(ports) }
    AndroidView(
        modifier = modifier.fillMaxSize(),
        factory = { context ->
            if (webContentsDebuggable) {
                // This switch is static and process-wide: it affects every WebView in the process,
                // and nothing here turns it back off.
                WebView.setWebContentsDebuggingEnabled(true)
            }
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                settings.javaScriptEnabled = true
                // Local files and content URIs stay unreachable, so bundle files arrive only
                // through the asset loader.
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.mediaPlaybackRequiresUserGesture = false
                settings.domStorageEnabled = true

                // The WebViewClient serves the bundle through this asset loader.
                val loader = PresentationAssetServer.newLoader(context, webDir)
                val client = PresentationWebViewClient(ports, loader)

                // This is registered before the first loadUrl so the page sees WbUsageBridge on
                // its initial load.
                addJavascriptInterface(bridge, "WbUsageBridge")

                val structureScript = StructureTrapScript.source(ports.hiddenIds)
                val usageScript = UsageBridgeShimScript.source()
                if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
                    // The scripts run ahead of page scripts only in frames on the asset host
                    // origin. Registering them before loadUrl below makes them apply to the first
                    // load.
                    WebViewCompat.addDocumentStartJavaScript(
                        this,
                        structureScript,
                        setOf("https://appassets.androidplatform.net"),
                    )
                    WebViewCompat.addDocumentStartJavaScript(
                        this,
                        usageScript,
                        setOf("https://appassets.androidplatform.net"),
                    )
                } else {
                    // Without document-start support the client injects the scripts itself.
                    client.degradedDocumentStartScripts = listOf(
                        structureScript,
                        usageScript,
                    )
                    ports.breadcrumb(
                        "presentations.webview.document_start_unsupported",
                        emptyMap(),
                    )
                }

                // Seeding the token before the first load keeps the first update pass from loading
                // indexUrl a second time.
                webViewClient = client
                lastToken[0] = reloadToken
                loadUrl(indexUrl)
            }
        },
        update = { webView ->
            // Each show brings its own ports (a new demoId after every close): the client and the
            // bridge act on the current ones.
            (webView.webViewClient as PresentationWebViewClient).ports = ports
            bridge.ports = ports
            // Only reload on token change.
            if (lastToken[0] != reloadToken) {
                lastToken[0] = reloadToken
                webView.loadUrl(indexUrl)
            }
        },
        onRelease = { webView ->
            webView.destroy()
        },
    )
}

/**
 * Only the UTF-8 byte length is recorded, never the payload. For example, "{}" gives bytes = "2".
 */
fun iframeLogDataBreadcrumb(json: String): Map<String, String> =
    mapOf("bytes" to json.toByteArray(Charsets.UTF_8).size.toString(), "via" to "iframe")
