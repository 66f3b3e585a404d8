/*
 * Exposes a SyncStageStreamProvider built from a SyncCoordinator and a
 * PresentationDeploymentReader through SyncStageStreamModule.INSTANCE. get() resolves both
 * providers on each call and hands them to the static provideSyncStageStreamProvider(). That
 * method can also be called directly with existing instances, and it throws NullPointerException
 * when the module returns null.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.app.sync.SyncCoordinator;
import ru.taldaza.features.sync.SyncStageStreamProvider;
import ru.taldaza.presentations.storage.PresentationDeploymentReader;

public final class SyncStageStreamModule_ProvideSyncStageStreamProviderFactory implements Factory<SyncStageStreamProvider> {
  private final Provider<SyncCoordinator> coordinatorProvider;

  private final Provider<PresentationDeploymentReader> deploymentReaderProvider;

  /**
   * Private so that create() is the sole construction path; the providers are kept unresolved.
   */
  private SyncStageStreamModule_ProvideSyncStageStreamProviderFactory(
      Provider<SyncCoordinator> coordinatorProvider,
      Provider<PresentationDeploymentReader> deploymentReaderProvider) {
    this.coordinatorProvider = coordinatorProvider;
    this.deploymentReaderProvider = deploymentReaderProvider;
  }

  @Override
  public SyncStageStreamProvider get() {
    // The coordinator is resolved first, then the deployment reader, matching the module's
    // parameter order.
    return provideSyncStageStreamProvider(coordinatorProvider.get(), deploymentReaderProvider.get());
  }

  public static SyncStageStreamModule_ProvideSyncStageStreamProviderFactory create(
      Provider<SyncCoordinator> coordinatorProvider,
      Provider<PresentationDeploymentReader> deploymentReaderProvider) {
    return new SyncStageStreamModule_ProvideSyncStageStreamProviderFactory(coordinatorProvider, deploymentReaderProvider);
  }

  public static SyncStageStreamProvider provideSyncStageStreamProvider(
      SyncCoordinator coordinator, PresentationDeploymentReader deploymentReader) {
    return Preconditions.checkNotNullFromProvides(SyncStageStreamModule.INSTANCE.provideSyncStageStreamProvider(coordinator, deploymentReader));
  }
}
