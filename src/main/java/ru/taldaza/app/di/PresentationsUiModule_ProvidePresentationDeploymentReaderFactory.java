/*
 * Supplies a PresentationDeploymentReader by handing a Context from its provider to
 * PresentationsUiModule.INSTANCE and rejecting a null result.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.presentations.storage.PresentationDeploymentReader;

public final class PresentationsUiModule_ProvidePresentationDeploymentReaderFactory implements Factory<PresentationDeploymentReader> {
  private final Provider<Context> contextProvider;

  private PresentationsUiModule_ProvidePresentationDeploymentReaderFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PresentationDeploymentReader get() {
    // The context is fetched anew on every call, and the reader returned is whatever the module
    // builds then; nothing is cached here.
    return providePresentationDeploymentReader(contextProvider.get());
  }

  public static PresentationsUiModule_ProvidePresentationDeploymentReaderFactory create(
      Provider<Context> contextProvider) {
    return new PresentationsUiModule_ProvidePresentationDeploymentReaderFactory(contextProvider);
  }

  public static PresentationDeploymentReader providePresentationDeploymentReader(Context context) {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(PresentationsUiModule.INSTANCE.providePresentationDeploymentReader(context));
  }
}
