/*
 * Produces the view-model factory for the presentations screen from a Context, a
 * PresentationSyncEngine and a PresentationDeploymentReader. get() resolves the three providers in
 * that order. It forwards them through the static providePresentationsScreenViewModelFactory(),
 * which calls PresentationsUiModule.INSTANCE and fails on a null result. Code that already holds
 * the three objects can call that static method directly and skip the providers.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.features.presentations.PresentationsScreenViewModelFactory;
import ru.taldaza.presentations.engine.PresentationSyncEngine;
import ru.taldaza.presentations.storage.PresentationDeploymentReader;

public final class PresentationsUiModule_ProvidePresentationsScreenViewModelFactoryFactory implements Factory<PresentationsScreenViewModelFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<PresentationSyncEngine> engineProvider;

  private final Provider<PresentationDeploymentReader> deploymentReaderProvider;

  /**
   * Reached only through create(). Arguments must keep the context, engine, reader order, since
   * all three are stored without checks.
   */
  private PresentationsUiModule_ProvidePresentationsScreenViewModelFactoryFactory(
      Provider<Context> contextProvider, Provider<PresentationSyncEngine> engineProvider,
      Provider<PresentationDeploymentReader> deploymentReaderProvider) {
    this.contextProvider = contextProvider;
    this.engineProvider = engineProvider;
    this.deploymentReaderProvider = deploymentReaderProvider;
  }

  @Override
  public PresentationsScreenViewModelFactory get() {
    // Each provider is asked once per call, left to right, and the factory itself retains nothing.
    return providePresentationsScreenViewModelFactory(contextProvider.get(), engineProvider.get(), deploymentReaderProvider.get());
  }

  public static PresentationsUiModule_ProvidePresentationsScreenViewModelFactoryFactory create(
      Provider<Context> contextProvider, Provider<PresentationSyncEngine> engineProvider,
      Provider<PresentationDeploymentReader> deploymentReaderProvider) {
    return new PresentationsUiModule_ProvidePresentationsScreenViewModelFactoryFactory(contextProvider, engineProvider, deploymentReaderProvider);
  }

  public static PresentationsScreenViewModelFactory providePresentationsScreenViewModelFactory(
      Context context, PresentationSyncEngine engine, PresentationDeploymentReader deploymentReader) {
    return Preconditions.checkNotNullFromProvides(PresentationsUiModule.INSTANCE.providePresentationsScreenViewModelFactory(context, engine, deploymentReader));
  }
}
