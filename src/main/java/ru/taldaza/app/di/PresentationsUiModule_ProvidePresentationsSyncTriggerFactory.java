/*
 * Turns a SyncClient into a PresentationsSyncTrigger via PresentationsUiModule.INSTANCE, so the
 * trigger is built on whatever SyncClient the provider supplies.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.domain.SyncClient;

public final class PresentationsUiModule_ProvidePresentationsSyncTriggerFactory implements Factory<PresentationsSyncTrigger> {
  private final Provider<SyncClient> syncClientProvider;

  private PresentationsUiModule_ProvidePresentationsSyncTriggerFactory(
      Provider<SyncClient> syncClientProvider) {
    this.syncClientProvider = syncClientProvider;
  }

  @Override
  public PresentationsSyncTrigger get() {
    // The SyncClient is resolved only when a trigger is requested, not when the factory is
    // created.
    return providePresentationsSyncTrigger(syncClientProvider.get());
  }

  public static PresentationsUiModule_ProvidePresentationsSyncTriggerFactory create(
      Provider<SyncClient> syncClientProvider) {
    return new PresentationsUiModule_ProvidePresentationsSyncTriggerFactory(syncClientProvider);
  }

  public static PresentationsSyncTrigger providePresentationsSyncTrigger(SyncClient syncClient) {
    // A null from the module raises NullPointerException instead of passing into the graph.
    return Preconditions.checkNotNullFromProvides(PresentationsUiModule.INSTANCE.providePresentationsSyncTrigger(syncClient));
  }
}
