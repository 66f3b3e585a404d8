/*
 * Supplies the presentations screen with its view-model factory, sync trigger, deployment reader
 * and the Compose host that renders the web bundle. Long-lived helpers are built once in the
 * providers: readers, file store, logging lambda and a serial analytics scope. The composable host
 * only wraps them in remember, so recomposition reuses them. Callbacks from PresentationWebView
 * come back through its ports to the private helpers here. File opens pass the web-root guard and
 * FileProvider before becoming an ACTION_VIEW intent, external links are limited to http/https,
 * and usage payloads are queued on the analytics scope.
 */
package ru.taldaza.app.di

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.SyncClient
import ru.taldaza.features.presentations.OpenFileGuard
import ru.taldaza.features.presentations.PresentationWebHostContext
import ru.taldaza.features.presentations.PresentationWebHostPorts
import ru.taldaza.features.presentations.PresentationWebView
import ru.taldaza.features.presentations.PresentationsScreenViewModel
import ru.taldaza.features.presentations.PresentationsScreenViewModelFactory
import ru.taldaza.presentations.engine.PresentationSyncEngine
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.PresentationDeploymentReader
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationWebHostReader

/**
 * Помощники экрана PRESENTATIONS: [openFileInWeb] /
 * [openExternalBrowser] открывают файл из web-дерева и внешний браузер.
 *
 * [rememberHiddenIds] — remember-обёртка списка скрытых id из reader’а.
 *
 * [withIo] — переключает диспатчер в [Dispatchers.IO] и возвращает
 * результат; ошибки проксируются вызывающему.
 */

/** authority FileProvider. */
private const val FILE_PROVIDER_AUTHORITY = "ru.taldaza.app.fileprovider"

/**
 * remember has no keys, so hiddenIds() runs once when the host enters composition, on the
 * composition thread. Later changes are not seen until the host leaves composition and re-enters
 * it.
 */
@Composable
private fun rememberHiddenIds(reader: PresentationWebHostReader): List<Long> =
    remember { reader.hiddenIds() }

private fun openFileInWeb(
    context: Context,
    webDir: File,
    path: String,
    currentDocumentUrl: String?,
    breadcrumb: (obj: String, extra: Map<String, String>) -> Unit,
) {
    // A null result means the guard refused the path for this web root, and nothing is launched.
    val file: File? = OpenFileGuard.resolveInsideWeb(
        path = path,
        webRoot = webDir,
        currentDocumentUrl = currentDocumentUrl,
    )
    if (file == null) {
        breadcrumb("presentations.openfile.rejected", emptyMap())
        return
    }
    val uri: Uri = try {
        // Throws IllegalArgumentException when the file lies outside the roots configured for this
        // authority. Only the exception's class name is logged, never the path.
        FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file)
    } catch (e: IllegalArgumentException) {
        breadcrumb(
            "presentations.openfile.rejected",
            mapOf("error" to (e::class.simpleName ?: "Unknown")),
        )
        return
    }
    // getType returns null for unrecognised content, so the intent falls back to a wildcard type
    // that matches any viewer.
    val mime = context.contentResolver.getType(uri) ?: "*/*"
    val viewIntent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, mime)
        // The read grant lets the receiving app open the content URI without any storage access of
        // its own. NEW_TASK is needed when starting an activity from a non-activity context.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(viewIntent)
        // Logged only when startActivity returns without throwing.
        breadcrumb("presentations.openfile.preview", emptyMap())
    } catch (e: ActivityNotFoundException) {
        breadcrumb(
            "presentations.openfile.no_viewer",
            mapOf("error" to (e::class.simpleName ?: "Unknown")),
        )
    }
}

private fun openExternalBrowser(
    context: Context,
    url: String,
    breadcrumb: (obj: String, extra: Map<String, String>) -> Unit,
) {
    // An unparseable URL returns silently with no breadcrumb, as does a rejected scheme below.
    val parsed = runCatching { Uri.parse(url) }.getOrNull() ?: return
    val scheme = parsed.scheme?.lowercase()
    if (scheme != "http" && scheme != "https") return
    val intent = Intent(Intent.ACTION_VIEW, parsed).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        breadcrumb(
            "presentations.openurl.no_browser",
            mapOf("error" to (e::class.simpleName ?: "Unknown")),
        )
    }
}

/**
 * Used by the view-model callbacks so file-existence checks and database snapshots run off the
 * caller's dispatcher.
 */
private suspend fun <T> withIo(block: () -> T): T = withContext(Dispatchers.IO) {
    block()
}

/**
 * Провайдеры фичи Presentations.
 */
@Module
@InstallIn(SingletonComponent::class)
object PresentationsUiModule {

    /** Ридер состояния развёртывания презентаций поверх базы, открываемой по требованию. */
    @Provides
    @Singleton
    fun providePresentationDeploymentReader(
        @ApplicationContext context: Context,
    ): PresentationDeploymentReader = PresentationDeploymentReader(
        directory = context.filesDir,
        databaseOpener = { PresentationDatabaseBootstrap.open(context) },
    )

    /** Фабрика ViewModel экрана: колбэки (наличие входной страницы, готовность развёртывания,
     *  URL веб-входа, объём, прогресс синхронизации) строятся здесь, а не внутри навигации. */
    @Provides
    @Singleton
    fun providePresentationsScreenViewModelFactory(
        @ApplicationContext context: Context,
        engine: PresentationSyncEngine,
        deploymentReader: PresentationDeploymentReader,
    ): PresentationsScreenViewModelFactory {
        // Rooted at filesDir/presentations; webDir comes from this store, the same tree the web
        // host serves.
        val store = PresentationFileStore(File(context.filesDir, "presentations"))
        // Each factory call builds a new view model, but all of them share this store, the
        // deployment reader and the engine.
        return PresentationsScreenViewModelFactory {
            // Only presenterProgress skips withIo, because it just returns the engine's progress
            // property. The index URL is a constant.
            PresentationsScreenViewModel(
                webIndexExists = { withIo { File(store.webDir, "index.html").exists() } },
                lastSessionDeployed = { withIo { deploymentReader.snapshot().isDeployed } },
                webIndexUrl = { WEB_INDEX_URL },
                cycleVolumeBytes = { withIo { deploymentReader.snapshot().volumeBytes } },
                presenterProgress = { engine.progress },
            )
        }
    }

    /** «Обновить» на экране запускает полную синхронизацию в фоне на IO. */
    @Provides
    @Singleton
    fun providePresentationsSyncTrigger(syncClient: SyncClient): PresentationsSyncTrigger {
        // The scope lives as long as the singleton trigger. Each invocation launches its own
        // synchronize coroutine, with no deduplication here.
        val scope = CoroutineScope(Dispatchers.IO)
        return PresentationsSyncTrigger { scope.launch { syncClient.synchronize() } }
    }

    /** Фабрика WebView-хоста: ридер, последовательный [CoroutineScope] аналитики и обработчики
     *  открытия файлов и внешних ссылок строятся здесь один раз, а внутри Composable остаются
     *  только remember-обёртки. */
    @Provides
    @Singleton
    fun providePresentationsWebHostFactory(
        @ApplicationContext appContext: Context,
        diagnosticLogger: DiagnosticLogger,
        diagnosticEventEmitter: DiagnosticEventEmitter,
    ): PresentationsWebHostFactory {
        // The reader opens the database on demand and reports through the event emitter, not the
        // logger.
        val reader = PresentationWebHostReader(
            directory = appContext.filesDir,
            databaseOpener = { PresentationDatabaseBootstrap.open(appContext) },
            logger = diagnosticEventEmitter,
        )
        // A second store over the same directory as the view-model factory's, so both resolve the
        // same webDir.
        val store = PresentationFileStore(File(appContext.filesDir, "presentations"))
        // Adapts logger.info to the breadcrumb signature with a fixed route tag. Every web-host
        // event and helper breadcrumb is logged under ROUTE.
        val log: (String, Map<String, String>) -> Unit = { event, metadata ->
            diagnosticLogger.info(event, ROUTE, metadata)
        }
        // Последовательный (limitedParallelism=1) скоуп: записи аналитики выполняются
        // по очереди и не обгоняют друг друга.
        val analyticsScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
        // An object expression is used because the interface method is @Composable. It captures
        // the singletons above for all compositions.
        return object : PresentationsWebHostFactory {
            @Composable
            override fun invoke(hostContext: PresentationWebHostContext) {
                val hiddenIds = rememberHiddenIds(reader)
                val context = LocalContext.current
                val demoId = hostContext.demoId
                // Keyed on demoId, so a demo change produces a new lambda that tags usage with the
                // new id. Each payload is launched on the serial scope and written in launch
                // order.
                val onAnalyticsEvent: (String) -> Unit = remember(analyticsScope, reader, demoId) {
                    { payloadJson: String -> analyticsScope.launch { reader.recordUsage(payloadJson, demoId) } }
                }
                // Keyed on context so the lambda never holds a stale Context after it changes.
                val onOpenFile = remember(context, store, log) {
                    { relativePath: String, documentId: String?, displayName: String? ->
                        openFileInWeb(context, store.webDir, relativePath, displayName, breadcrumb = log)
                    }
                }
                // Rebuilt only if the context or log lambda changes. Since log is a singleton
                // capture, in practice only context matters.
                val onOpenExternal = remember(context, log) {
                    { url: String -> openExternalBrowser(context, url, breadcrumb = log) }
                }
                // webContentsDebuggable=false keeps the web content closed to remote debugging.
                PresentationWebView(
                    indexUrl = hostContext.indexUrl,
                    webDir = store.webDir,
                    ports = PresentationWebHostPorts(
                        hiddenIds = hiddenIds,
                        recordUsage = onAnalyticsEvent,
                        breadcrumb = log,
                        openFile = onOpenFile,
                        openExternalUrl = onOpenExternal,
                        onPresentationStart = hostContext.onPresentationStart,
                        onClosePresenter = hostContext.onClosePresenter,
                        onBrandStat = hostContext.onBrandStat,
                    ),
                    reloadToken = hostContext.reloadToken,
                    webContentsDebuggable = false,
                )
            }
        }
    }

    /**
     * Entry URL handed to the view model; the web host takes its URL from hostContext.indexUrl
     * instead.
     */
    private const val WEB_INDEX_URL = "https://appassets.androidplatform.net/index.html"
    /**
     * Route tag attached to every diagnostic entry written through log.
     */
    private const val ROUTE = "Presentations"
}
