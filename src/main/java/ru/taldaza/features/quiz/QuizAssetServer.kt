package ru.taldaza.features.quiz

import android.content.Context
import androidx.webkit.WebViewAssetLoader
import java.io.File

/**
 * HTML-набор квиза сервится через `WebViewAssetLoader` под `https`-origin
 * (`https://appassets.androidplatform.net`) из внутреннего хранилища.
 */
object QuizAssetServer {

    /** Домен WebViewAssetLoader-а. */
    const val DOMAIN = "appassets.androidplatform.net"

    /** Стартовый документ. */
    const val INDEX_URL = "https://$DOMAIN/index.html"

    /** Origin ассет-сервера. */
    const val ORIGIN = "https://$DOMAIN"

    /** true, если URL указывает на ассет-сервер: схема `https` (регистронезависимо) и хост [DOMAIN]. */
    fun isAssetUrl(scheme: String?, host: String?): Boolean =
        scheme?.lowercase() == "https" && host == DOMAIN

    /** Собирает [WebViewAssetLoader], отдающий файлы из [webDir] по корневому пути. */
    fun newLoader(context: Context, webDir: File): WebViewAssetLoader =
        WebViewAssetLoader.Builder()
            .setDomain(DOMAIN)
            .addPathHandler("/", WebViewAssetLoader.InternalStoragePathHandler(context, webDir))
            .build()
}
