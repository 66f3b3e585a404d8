/*
 * Provides a SupportTokenStore by passing a Context to SupportModule.Companion and rejecting a
 * null result.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.security.SupportTokenStore;

public final class SupportModule_Companion_ProvideSupportTokenStoreFactory implements Factory<SupportTokenStore> {
  private final Provider<Context> contextProvider;

  private SupportModule_Companion_ProvideSupportTokenStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SupportTokenStore get() {
    // The context provider is consulted on every call, followed by a fresh companion call; nothing
    // is kept between calls.
    return provideSupportTokenStore(contextProvider.get());
  }

  public static SupportModule_Companion_ProvideSupportTokenStoreFactory create(
      Provider<Context> contextProvider) {
    return new SupportModule_Companion_ProvideSupportTokenStoreFactory(contextProvider);
  }

  public static SupportTokenStore provideSupportTokenStore(Context context) {
    // checkNotNullFromProvides throws NullPointerException on a null store.
    return Preconditions.checkNotNullFromProvides(SupportModule.Companion.provideSupportTokenStore(context));
  }
}
