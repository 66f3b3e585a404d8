/*
 * Turns the HttpClient taken from its Provider into an AuthTransport through
 * AuthModule.provideAuthTransport. The client is fetched only when get() runs, never in create().
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.auth.AuthTransport;
import ru.taldaza.network.http.HttpClient;

public final class AuthModule_ProvideAuthTransportFactory implements Factory<AuthTransport> {
  private final Provider<HttpClient> httpClientProvider;

  private AuthModule_ProvideAuthTransportFactory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public AuthTransport get() {
    // Each call resolves the client again and asks the module for a transport built on it.
    return provideAuthTransport(httpClientProvider.get());
  }

  public static AuthModule_ProvideAuthTransportFactory create(
      Provider<HttpClient> httpClientProvider) {
    return new AuthModule_ProvideAuthTransportFactory(httpClientProvider);
  }

  public static AuthTransport provideAuthTransport(HttpClient httpClient) {
    // A null from the module method becomes a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideAuthTransport(httpClient));
  }
}
