/*
 * Supplies Authenticating by resolving an AuthClient on each get() and handing it to
 * AuthModule.provideAuthenticating. That module method decides what object is exposed under the
 * interface.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.auth.AuthClient;
import ru.taldaza.auth.Authenticating;

public final class AuthModule_ProvideAuthenticatingFactory implements Factory<Authenticating> {
  private final Provider<AuthClient> authClientProvider;

  private AuthModule_ProvideAuthenticatingFactory(Provider<AuthClient> authClientProvider) {
    this.authClientProvider = authClientProvider;
  }

  @Override
  public Authenticating get() {
    return provideAuthenticating(authClientProvider.get());
  }

  /**
   * The constructor is private, so create() is the only way to obtain this factory with its
   * AuthClient provider.
   */
  public static AuthModule_ProvideAuthenticatingFactory create(
      Provider<AuthClient> authClientProvider) {
    return new AuthModule_ProvideAuthenticatingFactory(authClientProvider);
  }

  public static Authenticating provideAuthenticating(AuthClient authClient) {
    // Rejects a null from the module with NullPointerException, so get() returns a non-null value
    // or throws.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideAuthenticating(authClient));
  }
}
