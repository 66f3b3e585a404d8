package ru.taldaza.features.presentations

import android.content.Context
import androidx.webkit.WebViewAssetLoader
import java.io.File

/**
 * The presentation server: a virtual `https://appassets.androidplatform.net/`
 * over the presentation directory.
 */
object PresentationAssetServer {
    /**
     * isAssetUrl lowercases the scheme but compares the host exactly, so a differently cased host
     * is not ours.
     */
    const val DOMAIN = "appassets.androidplatform.net"
    const val INDEX_URL = "https://$DOMAIN/index.html"
    /**
     * Has no trailing slash, the usual form of a web origin.
     */
    const val ORIGIN = "https://$DOMAIN"

    /** Whether the URL is ours (a virtual `appassets.androidplatform.net`). */
    fun isAssetUrl(scheme: String?, host: String?): Boolean =
        scheme?.lowercase() == "https" && host == DOMAIN

    /**
     * The loader for [DOMAIN] serving files from [webDir] in internal storage.
     */
    fun newLoader(context: Context, webDir: File): WebViewAssetLoader =
        WebViewAssetLoader.Builder()
            .setDomain(DOMAIN)
            .addPathHandler(
                "/",
                WebViewAssetLoader.InternalStoragePathHandler(context, webDir),
            )
            .build()
}
