/*
 * Builds the singleton presentation sync engine and usage-statistic uploader, which share the
 * injected HttpClient, credential store and app config. Each consumer gets a suspend lambda that
 * finds the presenter server URL when called: it reads stored credentials, runs discovery against
 * the configured gateway host with a random session id, and returns the discovered serverUrl.
 * Injection itself does no network or credential work. A missing login or missing serverUrl
 * surfaces as an IllegalStateException from error() only when the consumer invokes the lambda.
 * Database opening is likewise deferred behind a lambda over the application context.
 */
package ru.taldaza.app.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.UUID
import javax.inject.Singleton
import ru.taldaza.app.sync.AppPresentationVerifier
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.auth.HttpClientAuthTransport
import ru.taldaza.network.http.HttpClient
import ru.taldaza.presentations.engine.PresentationSyncEngine
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.UsageLogStore
import ru.taldaza.presentations.transport.KtorPresentationTransport
import ru.taldaza.presentations.usage.UsageStatisticUploader
import ru.taldaza.sync.registry.PresentationVerifying

/**
 * Hilt wiring for the presentations engine.
 */
@Module
@InstallIn(SingletonComponent::class)
object PresentationsModule {

    /**
     * One engine per process; its file tree is rooted at the app's filesDir.
     */
    @Provides
    @Singleton
    fun providePresentationSyncEngine(
        @ApplicationContext context: Context,
        credentialStore: SecureCredentialStore,
        appConfig: AppConfigProvider,
        httpClient: HttpClient,
        logger: DiagnosticLogger,
    ): PresentationSyncEngine {
        // The engine gets its own transport over the shared HttpClient, separate from the
        // uploader's.
        val transport = KtorPresentationTransport(httpClient)
        // Typed String? but never returns null: missing credentials or a null serverUrl both
        // throw. Every call builds a new auth transport and a fresh UUID, so each invocation runs
        // discovery again; nothing is cached here.
        val discoverer: suspend () -> String? = {
            val creds = credentialStore.retrieve() ?: error(
                "presentations sync requires login (T-S7-06)",
            )
            val authTransport = HttpClientAuthTransport(httpClient)
            val discovery = authTransport.discover(
                gatewayHost = appConfig.gatewayHost,
                login = creds.login,
                syncSessionId = UUID.randomUUID(),
            )
            discovery.serverUrl ?: error(
                "discovery settings.plist has no serverUrl (presenter base)",
            )
        }
        // dbProvider opens the database each time the engine invokes it, not at construction.
        return PresentationSyncEngine(
            transport = transport,
            credentialStore = credentialStore,
            serverUrlDiscoverer = discoverer,
            dbProvider = { PresentationDatabaseBootstrap.open(context) },
            rootDir = context.filesDir,
            logger = logger,
        )
    }

    /**
     * Binds the app-side verifier to the PresentationVerifying interface, so registry code depends
     * only on that interface.
     */
    @Provides
    @Singleton
    fun providePresentationVerifying(
        @ApplicationContext context: Context,
    ): PresentationVerifying = AppPresentationVerifier(context)

    /**
     * A single store instance is shared with the uploader provider below.
     */
    @Provides
    @Singleton
    fun provideUsageLogStore(
        diagnosticEventEmitter: DiagnosticEventEmitter,
    ): UsageLogStore = UsageLogStore(diagnosticEventEmitter = diagnosticEventEmitter)

    /**
     * Mirrors the engine provider but also takes the shared UsageLogStore.
     */
    @Provides
    @Singleton
    fun provideUsageStatisticUploader(
        @ApplicationContext context: Context,
        credentialStore: SecureCredentialStore,
        appConfig: AppConfigProvider,
        httpClient: HttpClient,
        usageLogStore: UsageLogStore,
        logger: DiagnosticLogger,
    ): UsageStatisticUploader {
        val transport = KtorPresentationTransport(httpClient)
        // Same discovery steps as the engine's lambda, differing only in the error message; a
        // change to discovery must be made in both places.
        val discoverer: suspend () -> String? = {
            val creds = credentialStore.retrieve() ?: error(
                "presentations usage upload requires login (T-S7-06)",
            )
            val authTransport = HttpClientAuthTransport(httpClient)
            val discovery = authTransport.discover(
                gatewayHost = appConfig.gatewayHost,
                login = creds.login,
                syncSessionId = UUID.randomUUID(),
            )
            discovery.serverUrl ?: error(
                "discovery settings.plist has no serverUrl (presenter base)",
            )
        }
        // Receives the same deferred database opener as the engine, so both work against the same
        // database.
        return UsageStatisticUploader(
            presentationTransport = transport,
            credentialStore = credentialStore,
            serverUrlDiscoverer = discoverer,
            dbProvider = { PresentationDatabaseBootstrap.open(context) },
            usageLogStore = usageLogStore,
            logger = logger,
        )
    }
}
