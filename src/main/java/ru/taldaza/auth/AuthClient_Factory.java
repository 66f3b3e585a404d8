/*
 * Supplies AuthClient objects to Dagger from eight providers: transport, RSA cipher, hasher, key
 * pair generator, credential and identity stores, app configuration and logger. create() only
 * stores the providers. get() resolves all eight and passes them to newInstance(), which calls the
 * AuthClient constructor in the same order.
 */
package ru.taldaza.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.core.security.SyncIdentityStore;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.domain.AppConfigProvider;
import ru.taldaza.network.crypto.Hasher;
import ru.taldaza.network.crypto.RSACipher;

public final class AuthClient_Factory implements Factory<AuthClient> {
  /**
   * Held unresolved; these providers are consulted only inside get(), once per call.
   */
  private final Provider<AuthTransport> transportProvider;

  private final Provider<RSACipher> rsaProvider;

  private final Provider<Hasher> hasherProvider;

  private final Provider<ClientKeyPairGenerator> keyGenProvider;

  private final Provider<SecureCredentialStore> storeProvider;

  private final Provider<SyncIdentityStore> identityStoreProvider;

  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  /**
   * Private, so instances come only through create().
   */
  private AuthClient_Factory(Provider<AuthTransport> transportProvider,
      Provider<RSACipher> rsaProvider, Provider<Hasher> hasherProvider,
      Provider<ClientKeyPairGenerator> keyGenProvider,
      Provider<SecureCredentialStore> storeProvider,
      Provider<SyncIdentityStore> identityStoreProvider,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    this.transportProvider = transportProvider;
    this.rsaProvider = rsaProvider;
    this.hasherProvider = hasherProvider;
    this.keyGenProvider = keyGenProvider;
    this.storeProvider = storeProvider;
    this.identityStoreProvider = identityStoreProvider;
    this.appConfigProvider = appConfigProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AuthClient get() {
    // Arguments are evaluated left to right, so transportProvider is asked first and
    // loggerProvider last. An exception from any provider stops the rest, and no AuthClient is
    // created.
    return newInstance(transportProvider.get(), rsaProvider.get(), hasherProvider.get(), keyGenProvider.get(), storeProvider.get(), identityStoreProvider.get(), appConfigProvider.get(), loggerProvider.get());
  }

  /**
   * Returns a new factory on each call, so nothing is cached or shared between factories.
   */
  public static AuthClient_Factory create(Provider<AuthTransport> transportProvider,
      Provider<RSACipher> rsaProvider, Provider<Hasher> hasherProvider,
      Provider<ClientKeyPairGenerator> keyGenProvider,
      Provider<SecureCredentialStore> storeProvider,
      Provider<SyncIdentityStore> identityStoreProvider,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    return new AuthClient_Factory(transportProvider, rsaProvider, hasherProvider, keyGenProvider, storeProvider, identityStoreProvider, appConfigProvider, loggerProvider);
  }

  /**
   * Direct construction path for already resolved values. Here appConfigProvider is the
   * AppConfigProvider itself, whereas the field of that name holds a Provider of it.
   */
  public static AuthClient newInstance(AuthTransport transport, RSACipher rsa, Hasher hasher,
      ClientKeyPairGenerator keyGen, SecureCredentialStore store,
      SyncIdentityStore identityStore, AppConfigProvider appConfigProvider, DiagnosticLogger logger) {
    return new AuthClient(transport, rsa, hasher, keyGen, store, identityStore, appConfigProvider, logger);
  }
}
