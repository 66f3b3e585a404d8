/*
 * Binds SyncClient by combining a SyncCoordinator with a SupportModeStore through
 * SyncModule.Companion, so every SyncClient from this factory is built from both.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.app.sync.SyncCoordinator;
import ru.taldaza.domain.SyncClient;
import ru.taldaza.domain.support.SupportModeStore;

public final class SyncModule_Companion_ProvideSyncClientFactory implements Factory<SyncClient> {
  private final Provider<SyncCoordinator> coordinatorProvider;

  private final Provider<SupportModeStore> modeStoreProvider;

  /**
   * The coordinator and mode store providers are stored as given; create() is the only caller.
   */
  private SyncModule_Companion_ProvideSyncClientFactory(Provider<SyncCoordinator> coordinatorProvider,
      Provider<SupportModeStore> modeStoreProvider) {
    this.coordinatorProvider = coordinatorProvider;
    this.modeStoreProvider = modeStoreProvider;
  }

  @Override
  public SyncClient get() {
    // The coordinator is resolved before the mode store. If the coordinator provider throws, the
    // mode store is never requested.
    return provideSyncClient(coordinatorProvider.get(), modeStoreProvider.get());
  }

  public static SyncModule_Companion_ProvideSyncClientFactory create(
      Provider<SyncCoordinator> coordinatorProvider, Provider<SupportModeStore> modeStoreProvider) {
    return new SyncModule_Companion_ProvideSyncClientFactory(coordinatorProvider, modeStoreProvider);
  }

  public static SyncClient provideSyncClient(SyncCoordinator coordinator,
      SupportModeStore modeStore) {
    return Preconditions.checkNotNullFromProvides(SyncModule.Companion.provideSyncClient(coordinator, modeStore));
  }
}
