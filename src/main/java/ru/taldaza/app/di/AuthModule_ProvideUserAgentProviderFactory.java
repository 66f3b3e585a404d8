/*
 * Builds a UserAgentProvider from the AppVersionProvider supplied through its Provider, by way of
 * AuthModule.provideUserAgentProvider. The version source is resolved on each get(), not in
 * create(). The same UserAgentProvider type is one of the two inputs that the auth HTTP client
 * factory consumes.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.domain.AppVersionProvider;
import ru.taldaza.network.http.UserAgentProvider;

public final class AuthModule_ProvideUserAgentProviderFactory implements Factory<UserAgentProvider> {
  private final Provider<AppVersionProvider> appVersionProvider;

  private AuthModule_ProvideUserAgentProviderFactory(
      Provider<AppVersionProvider> appVersionProvider) {
    this.appVersionProvider = appVersionProvider;
  }

  @Override
  public UserAgentProvider get() {
    return provideUserAgentProvider(appVersionProvider.get());
  }

  public static AuthModule_ProvideUserAgentProviderFactory create(
      Provider<AppVersionProvider> appVersionProvider) {
    return new AuthModule_ProvideUserAgentProviderFactory(appVersionProvider);
  }

  public static UserAgentProvider provideUserAgentProvider(AppVersionProvider appVersionProvider) {
    // A null result from the module method becomes a NullPointerException, so get() never returns
    // null.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideUserAgentProvider(appVersionProvider));
  }
}
