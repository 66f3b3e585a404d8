/*
 * Supplies a SecureCredentialStore by passing the Android Context taken from its Provider to
 * CredentialStoreModule.provideSecureCredentialStore. The context is resolved only when get()
 * runs, and the module method alone decides what backs the store.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.security.SecureCredentialStore;

public final class CredentialStoreModule_ProvideSecureCredentialStoreFactory implements Factory<SecureCredentialStore> {
  private final Provider<Context> contextProvider;

  private CredentialStoreModule_ProvideSecureCredentialStoreFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureCredentialStore get() {
    // Each call resolves the context again before asking the module for a store.
    return provideSecureCredentialStore(contextProvider.get());
  }

  public static CredentialStoreModule_ProvideSecureCredentialStoreFactory create(
      Provider<Context> contextProvider) {
    return new CredentialStoreModule_ProvideSecureCredentialStoreFactory(contextProvider);
  }

  public static SecureCredentialStore provideSecureCredentialStore(Context context) {
    // Null from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(CredentialStoreModule.INSTANCE.provideSecureCredentialStore(context));
  }
}
