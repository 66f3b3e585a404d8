package ru.taldaza.app.di

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.SyncClient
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
 * Провайдеры фичи Presentations.
 */
@Module
object PresentationsUiModule {

    /** Ридер состояния развёртывания презентаций поверх базы, открываемой по требованию. */
    @Provides
    @Singleton
    fun providePresentationDeploymentReader(
        @ApplicationContext context: Context,
    ): PresentationDeploymentReader = PresentationDeploymentReader(
        filesDir = context.filesDir,
        openDatabase = { PresentationDatabaseBootstrap.open(context) },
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
        // isEntryDeployed looks for index.html under this store's webDir.
        val store = PresentationFileStore(File(context.filesDir, "presentations"))
        return PresentationsScreenViewModelFactory {
            PresentationsScreenViewModel(
                isEntryDeployed = { withIo { File(store.webDir, "index.html").exists() } },
                isReady = { withIo { deploymentReader.snapshot().isDeployed } },
                indexUrlProvider = { WEB_INDEX_URL },
                volumeProvider = { withIo { deploymentReader.snapshot().volumeBytes } },
                progressProvider = { engine.progress },
            )
        }
    }

    /** «Обновить» на экране запускает полную синхронизацию в фоне на IO. */
    @Provides
    @Singleton
    fun providePresentationsSyncTrigger(syncClient: SyncClient): PresentationsSyncTrigger {
        // This scope has no SupervisorJob and is never cancelled. Each tap launches a separate
        // synchronize() call, so repeated taps can run syncs concurrently.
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
        // The database is opened through the lambda only when the reader needs it, not when this
        // provider runs.
        val reader = PresentationWebHostReader(
            filesDir = appContext.filesDir,
            open = { PresentationDatabaseBootstrap.open(appContext) },
            diagnostics = diagnosticEventEmitter,
        )
        // This must point at the same "presentations" directory as the store in the ViewModel
        // factory, or the WebView would serve a different webDir than the one checked for
        // index.html.
        val store = PresentationFileStore(File(appContext.filesDir, "presentations"))
        // Every host event is logged under the fixed ROUTE, and only the caller's metadata varies.
        val log: (String, Map<String, String>) -> Unit = { event, metadata ->
            diagnosticLogger.info(event = event, route = ROUTE, metadata = metadata)
        }
        // Последовательный (limitedParallelism=1) скоуп: записи аналитики выполняются
        // по очереди и не обгоняют друг друга.
        val analyticsScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
        // The factory is a singleton, but invoke runs on every composition, so only
        // remember-wrapped lambdas are created here.
        return object : PresentationsWebHostFactory {
            @Composable
            override fun invoke(hostContext: PresentationWebHostContext) {
                val hiddenIds = rememberHiddenIds(reader)
                val context = LocalContext.current
                val demoId = hostContext.demoId
                // The scope is a singleton, so usage records outlive the composition and are not
                // cancelled when the screen leaves. Keying on demoId makes events after a demo
                // switch carry the new id.
                val onAnalyticsEvent: (String) -> Unit = remember(analyticsScope, reader, demoId) {
                    { payloadJson: String -> analyticsScope.launch { reader.recordUsage(payloadJson, demoId) } }
                }
                // store and log never change, so in practice this lambda is rebuilt only when the
                // Android context changes.
                val onOpenFile = remember(context, store, log) {
                    { relativePath: String, documentId: String?, displayName: String? ->
                        openFileInWeb(context, store.webDir, relativePath, displayName, log = log)
                    }
                }
                val onOpenExternal = remember(context, log) {
                    { url: String -> openExternalBrowser(context, url, log = log) }
                }
                PresentationWebView(
                    indexUrl = hostContext.indexUrl,
                    webDir = store.webDir,
                    ports = PresentationWebHostPorts(
                        hiddenDemoIds = hiddenIds,
                        onAnalyticsEvent = onAnalyticsEvent,
                        onHostDiagnostic = log,
                        onOpenFile = onOpenFile,
                        onOpenExternal = onOpenExternal,
                        onPresentationStart = hostContext.onPresentationStart,
                        onClosePresenter = hostContext.onClosePresenter,
                        onBrandStat = hostContext.onBrandStat,
                    ),
                    reloadToken = hostContext.reloadToken,
                    enableDebugging = false,
                )
            }
        }
    }

    /**
     * This host is the default domain of androidx.webkit WebViewAssetLoader. The page is loaded
     * over https from local files, and the same URL is given to both the ViewModel and the
     * WebView.
     */
    private const val WEB_INDEX_URL = "https://appassets.androidplatform.net/index.html"
    private const val ROUTE = "Presentations"
}
