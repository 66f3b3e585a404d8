/*
 * Supplies PresentationVerifying by passing the Android Context from its Provider to
 * PresentationsModule.providePresentationVerifying. The context is resolved only when get() runs,
 * so create() can be called before any context is available.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.sync.registry.PresentationVerifying;

public final class PresentationsModule_ProvidePresentationVerifyingFactory implements Factory<PresentationVerifying> {
  private final Provider<Context> contextProvider;

  private PresentationsModule_ProvidePresentationVerifyingFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PresentationVerifying get() {
    // Each call resolves the context again and asks the module for a new result.
    return providePresentationVerifying(contextProvider.get());
  }

  public static PresentationsModule_ProvidePresentationVerifyingFactory create(
      Provider<Context> contextProvider) {
    return new PresentationsModule_ProvidePresentationVerifyingFactory(contextProvider);
  }

  public static PresentationVerifying providePresentationVerifying(Context context) {
    // A null from the module method becomes a NullPointerException, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(PresentationsModule.INSTANCE.providePresentationVerifying(context));
  }
}
