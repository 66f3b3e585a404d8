/*
 * Runs one full sync cycle per call. It checks the stored login credentials and device identity,
 * then discovers the server endpoints for that login. It then builds a new SyncEngine for the
 * session, with its own payload codec, transport, server command and request runners, poll policy
 * and freshness settings. CRM sync, usage upload and presentation sync are handed to
 * SyncStepRunner.coordinate, and that run's events are forwarded into two hot shared flows with no
 * replay, so only collectors that are already active see them. Early failures emit a Failed
 * progress and return a Failed outcome with all counts zero.
 */
package ru.taldaza.app.sync

import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import ru.taldaza.auth.HttpClientAuthTransport
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.core.security.SyncIdentityStore
import ru.taldaza.data.appconfig.ServerSettingsAppConfigProvider
import ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider
import ru.taldaza.data.sync.ListConfigMaterializer
import ru.taldaza.data.sync.SyncComponentsFactory
import ru.taldaza.data.sync.SyncMetadataStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.AppVersionProvider
import ru.taldaza.domain.FirstSyncMarker
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.SyncErrorKind
import ru.taldaza.domain.SyncOutcome
import ru.taldaza.domain.SyncPhase
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.network.KtorSyncTransport
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.network.crypto.JavaxAESCipher
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.payload.EncoderMode
import ru.taldaza.network.payload.FailedBatchArtifactStore
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.network.payload.PayloadCodec
import ru.taldaza.presentations.engine.PresentationSyncEngine
import ru.taldaza.presentations.engine.PresentationSyncResult
import ru.taldaza.presentations.engine.PresentationSyncState
import ru.taldaza.presentations.usage.UsageStatisticUploader
import ru.taldaza.sync.engine.EmptyDownloadPollPolicy
import ru.taldaza.sync.engine.ServerClockClient
import ru.taldaza.sync.engine.ServerCommandRunner
import ru.taldaza.sync.engine.ServerRequestExecutor
import ru.taldaza.sync.engine.ServerRequestRunner
import ru.taldaza.sync.engine.SyncEngine
import ru.taldaza.sync.engine.SyncFreshnessConfig
import ru.taldaza.sync.registry.PresentationVerifying

/**
 * Production [SyncClient] wiring the whole cycle: discovery →
 * per-session SyncEngine → coordinated CRM / usage-stat / presentation steps →
 * settings reload and list materialization.
 */
@Singleton
class SyncCoordinator @Inject constructor(
    private val credentialStore: SecureCredentialStore,
    private val syncIdentityStore: SyncIdentityStore,
    private val appConfig: AppConfigProvider,
    private val appVersionProvider: AppVersionProvider,
    private val httpClient: HttpClient,
    private val componentsFactory: SyncComponentsFactory,
    private val metadataStore: SyncMetadataStore,
    private val firstSyncMarker: FirstSyncMarker,
    private val presentationSyncEngine: PresentationSyncEngine,
    private val usageStatisticUploader: UsageStatisticUploader,
    private val presentationVerifier: PresentationVerifying,
    private val settingsProfileProvider: SettingsProfileProvider,
    private val listConfigMaterializer: ListConfigMaterializer,
    private val failedBatchStore: FailedBatchArtifactStore,
    private val logger: DiagnosticLogger,
) : SyncClient {

    /**
     * The overflow policy is left at its default, so once a subscriber lags by 64 values tryEmit
     * returns false and the progress value is lost. With no subscribers the value is simply
     * discarded.
     */
    private val progressFlow = MutableSharedFlow<SyncProgress>(
        replay = 0,
        extraBufferCapacity = 64,
    )
    override val progress: Flow<SyncProgress> = progressFlow.asSharedFlow()

    /**
     * With DROP_OLDEST, tryEmit never fails here: a slow collector loses the oldest coordinated
     * events instead of the newest.
     */
    private val coordinatedFlow = MutableSharedFlow<CoordinatedSyncEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Typed coordinated-sync event stream.
     */
    val coordinatedEvents: Flow<CoordinatedSyncEvent> = coordinatedFlow.asSharedFlow()

    /**
     * Reads the stored snapshot only and makes no network call.
     */
    override suspend fun lastSync(): SyncSnapshot? = metadataStore.lastSync()

    /**
     * Background sync takes exactly the same path as a foreground call.
     */
    override suspend fun synchronizeInBackground(): SyncOutcome = synchronize()

    override suspend fun synchronize(): SyncOutcome {
        // Every early exit goes through this helper, so a failed outcome never reports partial
        // counts.
        fun failed(kind: SyncErrorKind): SyncOutcome = SyncOutcome(
            result = SyncResultKind.Failed(kind),
            appliedRecords = 0,
            failedRecords = 0,
            processedBatches = 0,
            finalNumber = 0,
        )

        // Checked before retrieve(), and this failure is reported as a Network error like the
        // missing-identity case. Only the event key goes to the log.
        if (!credentialStore.isComplete()) {
            // Login not configured. No secrets or device identity in the metadata.
            logger.error("sync.coordinator.noCredentials", "Sync", emptyMap())
            progressFlow.tryEmit(SyncProgress(SyncPhase.Failed, 0, 0))
            return failed(SyncErrorKind.Network)
        }
        // A null from retrieve() after a complete check still fails, but without a log entry.
        val credentials = credentialStore.retrieve() ?: run {
            progressFlow.tryEmit(SyncProgress(SyncPhase.Failed, 0, 0))
            return failed(SyncErrorKind.Network)
        }

        // A Ready gate supplies the key used as pdaKey in the session parameters. Missing stops
        // the sync before any network traffic.
        val pdaKey = when (val gate = resolveIdentityGate(syncIdentityStore)) {
            is IdentityGateResult.Ready -> gate.pdaKey
            IdentityGateResult.Missing -> {
                logger.error("sync.identity.missing", "Sync", emptyMap())
                progressFlow.tryEmit(SyncProgress(SyncPhase.Failed, 0, 0))
                return failed(SyncErrorKind.Network)
            }
        }

        // Component construction failures are reported as RolledBack rather than Network.
        val components = runCatching { componentsFactory.make(metadataStore) }.getOrElse {
            logger.error("sync.coordinator.componentsFailed", "Sync", emptyMap())
            progressFlow.tryEmit(SyncProgress(SyncPhase.Failed, 0, 0))
            return failed(SyncErrorKind.RolledBack)
        }

        // A new random session id is generated for each discovery call.
        val discovered = runCatching {
            HttpClientAuthTransport(httpClient).discover(
                gatewayHost = appConfig.gatewayHost,
                login = credentials.login,
                syncSessionId = UUID.randomUUID(),
            )
        }.getOrElse {
            // Cancellation is rethrown so that cancelling the caller's coroutine propagates
            // instead of turning into a Failed outcome.
            if (it is CancellationException) throw it
            // The login is the only detail attached to this log entry.
            logger.error("sync.coordinator.discoveryFailed", "Sync", mapOf("login" to credentials.login))
            progressFlow.tryEmit(SyncProgress(SyncPhase.Failed, 0, 0))
            return failed(SyncErrorKind.Network)
        }

        // Best-effort: a failure here does not block the sync itself (the live `discovered` endpoints drive it).
        runCatching {
            // The result is ignored: the session below uses the endpoints in `discovered`, not the
            // persisted copies.
            metadataStore.persistDiscoveredEndpoints(
                syncAddress = discovered.syncGatewayUrl,
                presentationServerUrl = discovered.serverUrl,
            )
        }

        // The session is bound to the discovered gateway URL, not to any previously persisted
        // address.
        val sessionParams = buildSyncSessionParams(
            login = credentials.login,
            pdaKey = pdaKey,
            keyId = credentials.keyInfo.keyId,
            keyInfo = KeyInfo(credentials.keyInfo.key, credentials.keyInfo.iv),
            appVersion = appVersionProvider.marketingVersion,
            syncEndpoint = discovered.syncGatewayUrl,
        )

        // The config flag is read on every call, so changing it takes effect at the next sync.
        val mode = if (appConfig.networkObfuscationEnabled) {
            EncoderMode.OBFUSCATED
        } else {
            EncoderMode.DETERMINISTIC
        }
        val payloadCodec = PayloadCodec(JavaMessageDigestHasher(), JavaxAESCipher(), mode)
        // Each sync builds its own codec and transport over the shared HttpClient.
        val transport = KtorSyncTransport(httpClient, payloadCodec, failedBatchStore)

        val commandRunner = ServerCommandRunner(components.serverCommandExecuting, logger, presentationVerifier)
        val requestRunner = ServerRequestRunner(
            store = components.serverRequestStore,
            executor = ServerRequestExecutor(
                sqlPort = components.serverRequestSqlPort,
                settingsPort = components.serverRequestSettingsPort,
                presentationVerifier = presentationVerifier,
            ),
            logger = logger,
        )

        // The interval comes from discovery. For example, pollIntervalSeconds 5 gives 5000 ms,
        // while null, 0 or a negative value falls back to 10 and gives 10000 ms. Attempts are
        // capped at 40.
        val pollPolicy = EmptyDownloadPollPolicy(
            maxAttempts = 40,
            intervalMillis = (discovered.pollIntervalSeconds?.takeIf { it > 0 } ?: 10) * 1000L,
        )

        // The server clock client is only reached through getServerNow below.
        val serverClock = ServerClockClient(httpClient)
        // Freshness defaults apply when discovery omits them: threshold 0 hours and offset 3
        // hours. getServerNow yields null when discovery gave no serverUrl, and in that case
        // serverClock is never called.
        val engine = SyncEngine(
            transport = transport,
            registry = components.registry,
            applyTransaction = components.applyTransaction,
            commitStore = components.commitStore,
            serverCommandRunner = commandRunner,
            serverRequestRunner = requestRunner,
            params = sessionParams,
            pollPolicy = pollPolicy,
            freshness = SyncFreshnessConfig(
                thresholdHours = discovered.freshnessThresholdHours ?: 0,
                offsetHours = discovered.serverUtcOffsetHours ?: 3,
                getServerNow = {
                    discovered.serverUrl?.let { serverClock.serverNowUtcEpochMs(serverUrl = it) }
                },
            ),
            recordLookup = components.recordLookup,
            statusWriteBack = components.statusWriteBack,
            resolverFactory = components.resolverFactory,
            scanning = components.scanning,
            logger = logger,
        )

        // The three anonymous objects adapt the per-session engine, the uploader and the injected
        // presentation engine to the step interfaces. The eventSink sends every event to
        // coordinatedEvents, and it copies only the inner progress of Crm events to progress, so
        // presenter updates never reach the SyncClient progress flow.
        val outcome = SyncStepRunner.coordinate(
            crm = object : CrmSyncStep {
                // CRM progress is the new engine's own flow, so it carries events for this session
                // only.
                override val crmProgress: Flow<SyncProgress> = engine.progress
                override suspend fun runCrm(): SyncOutcome = engine.synchronize()
            },
            usage = object : UsageUploadStep {
                override suspend fun runUsageUpload() {
                    usageStatisticUploader.run()
                }
            },
            presenter = object : PresenterSyncStep {
                // Unlike the CRM engine, the presentation engine is the injected instance reused
                // across syncs.
                override val presenterProgress: Flow<PresentationSyncState> = presentationSyncEngine.progress
                override suspend fun runPresenter(): PresentationSyncResult = presentationSyncEngine.run()
            },
            firstSyncMarker = firstSyncMarker,
            eventSink = { event ->
                coordinatedFlow.tryEmit(event)
                if (event is CoordinatedSyncEvent.Crm) progressFlow.tryEmit(event.progress)
            },
        )

        (appConfig as? ServerSettingsAppConfigProvider)?.reload()
        (settingsProfileProvider as? ServerSettingsProfileProvider)?.reload()
        // This runs whatever the coordinated outcome was. The two reloads just before it only
        // happen when the injected providers are the server-settings implementations. Otherwise
        // the safe casts yield null and the reloads are skipped.
        listConfigMaterializer.materialize()
        // The coordinated outcome is returned unchanged after the reload and materialization
        // steps.
        return outcome
    }
}
