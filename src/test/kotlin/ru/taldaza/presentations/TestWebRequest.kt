package ru.taldaza.presentations

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** A main-frame GET navigation to [url], as a WebView hands it to its WebViewClient. */
fun testWebRequest(url: String): WebResourceRequest = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame(): Boolean = true
    override fun isRedirect(): Boolean = false
    override fun hasGesture(): Boolean = true
    override fun getMethod(): String = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}

/** The first WebView in [view]'s tree, or null. */
fun findWebView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
    else -> null
}

/** Runs the main looper (advancing its clock, so Compose frames run) until [probe] gives a value; 60 s at most. */
fun <T : Any> waitOnMain(probe: () -> T?): T {
    val deadline = System.currentTimeMillis() + 60_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        probe()?.let { return it }
        check(System.currentTimeMillis() < deadline) { "state not reached" }
        Thread.sleep(10)
    }
}
