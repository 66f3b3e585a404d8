/*
 * Provides the app-wide singletons for authentication, HTTP, logging and crypto. Authenticating
 * resolves to the injected AuthClient. AuthTransport wraps this module's HttpClient, which logs
 * through DiagnosticLogger via an adapter and sends a user agent built from the app's marketing
 * version. The crypto and key-pair objects are created without arguments, and the sync identity
 * store is bound to its SQLDelight implementation.
 */
package ru.taldaza.app.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ru.taldaza.auth.AuthClient
import ru.taldaza.auth.AuthTransport
import ru.taldaza.auth.Authenticating
import ru.taldaza.auth.ClientKeyPairGenerator
import ru.taldaza.auth.HttpClientAuthTransport
import ru.taldaza.core.security.SyncIdentityStore
import ru.taldaza.data.sync.SqlDelightSyncIdentityStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.AppVersionProvider
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.network.crypto.JavaxRSACipher
import ru.taldaza.network.crypto.RSACipher
import ru.taldaza.network.http.DefaultUserAgentProvider
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.NetworkLogger
import ru.taldaza.network.http.UserAgentProvider

/**
 * ru: Биндит [Authenticating] и [AuthTransport] в реальные реализации. [HttpClientAuthTransport]
 *     работает через [HttpClient], который предоставляет этот модуль.
 *
 * en: Binds [Authenticating] and [AuthTransport] to the real implementations. The
 *     [HttpClientAuthTransport] runs over the [HttpClient] provided by this module.
 *
 * uk: Біндить [Authenticating] та [AuthTransport] у реальні реалізації. [HttpClientAuthTransport]
 *     працює через [HttpClient], який надає цей модуль.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object AuthModule {

    /**
     * The AuthClient instance is returned as-is, so callers of Authenticating and of AuthClient
     * share it.
     */
    @Provides
    @Singleton
    fun provideAuthenticating(authClient: AuthClient): Authenticating = authClient

    /**
     * This transport always uses the singleton HttpClient from provideAuthHttpClient.
     */
    @Provides
    @Singleton
    fun provideAuthTransport(httpClient: HttpClient): AuthTransport = HttpClientAuthTransport(httpClient)

    /**
     * Both constructor arguments come from the two providers below.
     */
    @Provides
    @Singleton
    fun provideAuthHttpClient(
        networkLogger: NetworkLogger,
        userAgentProvider: UserAgentProvider,
    ): HttpClient = HttpClient(
        logger = networkLogger,
        userAgentProvider = userAgentProvider,
    )

    /**
     * The adapter forwards info and error calls with message, tag and metadata unchanged.
     */
    @Provides
    @Singleton
    fun provideNetworkLogger(diagnosticLogger: DiagnosticLogger): NetworkLogger =
        DiagnosticLoggerAsNetworkLogger(diagnosticLogger)

    /**
     * The marketing version is read only once, when this singleton is created.
     */
    @Provides
    @Singleton
    fun provideUserAgentProvider(appVersionProvider: AppVersionProvider): UserAgentProvider =
        DefaultUserAgentProvider(appVersionProvider.marketingVersion)

    /**
     * Each call site gets the same cipher instance for the process lifetime.
     */
    @Provides
    @Singleton
    fun provideRsaCipher(): RSACipher = JavaxRSACipher()

    @Provides
    @Singleton
    fun provideHasher(): Hasher = JavaMessageDigestHasher()

    @Provides
    @Singleton
    fun provideClientKeyPairGenerator(): ClientKeyPairGenerator = ClientKeyPairGenerator()

    /**
     * Requesting SyncIdentityStore yields the injected SqlDelightSyncIdentityStore itself.
     */
    @Provides
    @Singleton
    fun provideSyncIdentityStore(impl: SqlDelightSyncIdentityStore): SyncIdentityStore = impl
}
