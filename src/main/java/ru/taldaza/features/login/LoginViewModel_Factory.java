/*
 * Builds LoginViewModel instances for Dagger. create captures providers for the session store and
 * the authentication client. Each get() call pulls one value from each provider and hands both to
 * newInstance, which calls the constructor.
 */
package ru.taldaza.features.login;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.auth.Authenticating;
import ru.taldaza.domain.SessionStore;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<Authenticating> authClientProvider;

  private LoginViewModel_Factory(Provider<SessionStore> sessionStoreProvider,
      Provider<Authenticating> authClientProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.authClientProvider = authClientProvider;
  }

  /**
   * Every call makes a new LoginViewModel, and the session store is resolved before the
   * authentication client. Whether the dependencies are shared between calls depends only on how
   * their providers are scoped.
   */
  @Override
  public LoginViewModel get() {
    return newInstance(sessionStoreProvider.get(), authClientProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<SessionStore> sessionStoreProvider,
      Provider<Authenticating> authClientProvider) {
    return new LoginViewModel_Factory(sessionStoreProvider, authClientProvider);
  }

  public static LoginViewModel newInstance(SessionStore sessionStore, Authenticating authClient) {
    return new LoginViewModel(sessionStore, authClient);
  }
}
