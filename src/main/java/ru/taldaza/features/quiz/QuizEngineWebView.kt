/*
 * Hosts the quiz engine in a Compose screen by building one WebView with JavaScript and DOM
 * storage on and file and content access off. The factory creates an asset loader for webDir and a
 * QuizWebViewClient from the quiz inputs. It binds commitHandle to that client before installing
 * it and loading the engine's index page. Releasing the view destroys the WebView.
 */
package ru.taldaza.features.quiz

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizRepository

/**
 * In-app quiz player host: one WebView running the quiz engine loaded from the
 * [QuizAssetServer] virtual origin, wired to the loaded quiz through a [QuizWebViewClient]
 * that is bound to [commitHandle].
 *
 * [webContentsDebuggable] turns on WebView remote debugging; it is off by default.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
public fun QuizEngineWebView(
    webDir: File,
    repository: QuizRepository,
    descriptor: QuizDescriptor,
    entityRef: QuizEntityRef,
    context: QuizContext,
    ports: QuizWebHostPorts,
    scope: CoroutineScope,
    commitHandle: QuizCommitHandle,
    modifier: Modifier = Modifier,
    webContentsDebuggable: Boolean = false,
) {
    // Keyed on every parameter except modifier, so a change to any quiz input gives a new factory
    // lambda.
    val webViewFactory = remember(webDir, repository, descriptor, entityRef, context, ports, scope, commitHandle, webContentsDebuggable) {
        { webViewContext: Context ->
            if (webContentsDebuggable) WebView.setWebContentsDebuggingEnabled(true)
            WebView(webViewContext).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                settings.javaScriptEnabled = true
                // Local files and content URIs stay unreachable, so the page gets its files only
                // through the loader passed to the client.
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                // Lets quiz audio or video start without a user tap.
                settings.mediaPlaybackRequiresUserGesture = false
                settings.domStorageEnabled = true
                val loader = QuizAssetServer.newLoader(webViewContext, webDir)
                val client = QuizWebViewClient(
                    webDir,
                    repository,
                    descriptor,
                    entityRef,
                    context,
                    ports,
                    scope,
                    loader,
                )
                // Binding happens before loadUrl, so the handle already refers to the client that
                // receives this page's callbacks.
                commitHandle.bind(client)
                webViewClient = client
                loadUrl("https://appassets.androidplatform.net/index.html")
            }
        }
    }
    // Remembered without keys, so the same release lambda stays across recompositions.
    val onRelease = remember {
        { webView: WebView -> webView.destroy() }
    }
    AndroidView(
        factory = webViewFactory,
        modifier = modifier.fillMaxSize(),
        onRelease = onRelease,
    )
}
