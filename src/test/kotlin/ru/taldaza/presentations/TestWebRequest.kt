package ru.taldaza.presentations

import android.net.Uri
import android.webkit.WebResourceRequest

/** A main-frame GET navigation to [url], as a WebView hands it to its WebViewClient. */
fun testWebRequest(url: String): WebResourceRequest = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame(): Boolean = true
    override fun isRedirect(): Boolean = false
    override fun hasGesture(): Boolean = true
    override fun getMethod(): String = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}
