/*
 * Builds an HttpClient by passing a NetworkLogger and a UserAgentProvider to AuthModule's
 * provideAuthHttpClient. Each of the two inputs comes from its own Provider. The providers are
 * stored by create() and resolved only inside get(), so both inputs are looked up each time a
 * client is requested.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.network.http.HttpClient;
import ru.taldaza.network.http.NetworkLogger;
import ru.taldaza.network.http.UserAgentProvider;

public final class AuthModule_ProvideAuthHttpClientFactory implements Factory<HttpClient> {
  private final Provider<NetworkLogger> networkLoggerProvider;

  private final Provider<UserAgentProvider> userAgentProvider;

  private AuthModule_ProvideAuthHttpClientFactory(Provider<NetworkLogger> networkLoggerProvider,
      Provider<UserAgentProvider> userAgentProvider) {
    this.networkLoggerProvider = networkLoggerProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public HttpClient get() {
    // Java evaluates arguments left to right, so the logger is resolved before the user-agent
    // provider on every call.
    return provideAuthHttpClient(networkLoggerProvider.get(), userAgentProvider.get());
  }

  public static AuthModule_ProvideAuthHttpClientFactory create(
      Provider<NetworkLogger> networkLoggerProvider, Provider<UserAgentProvider> userAgentProvider) {
    return new AuthModule_ProvideAuthHttpClientFactory(networkLoggerProvider, userAgentProvider);
  }

  public static HttpClient provideAuthHttpClient(NetworkLogger networkLogger,
      UserAgentProvider userAgentProvider) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so get()
    // either returns a client or throws.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideAuthHttpClient(networkLogger, userAgentProvider));
  }
}
