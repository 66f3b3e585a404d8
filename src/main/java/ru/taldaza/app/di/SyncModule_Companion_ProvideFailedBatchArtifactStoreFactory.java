/*
 * Supplies a FailedBatchArtifactStore built by SyncModule.Companion from a Context, with a null
 * check on the result.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.network.payload.FailedBatchArtifactStore;

public final class SyncModule_Companion_ProvideFailedBatchArtifactStoreFactory implements Factory<FailedBatchArtifactStore> {
  private final Provider<Context> contextProvider;

  private SyncModule_Companion_ProvideFailedBatchArtifactStoreFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FailedBatchArtifactStore get() {
    // The context is resolved here rather than in create(), so building the factory does not yet
    // need a context.
    return provideFailedBatchArtifactStore(contextProvider.get());
  }

  public static SyncModule_Companion_ProvideFailedBatchArtifactStoreFactory create(
      Provider<Context> contextProvider) {
    return new SyncModule_Companion_ProvideFailedBatchArtifactStoreFactory(contextProvider);
  }

  public static FailedBatchArtifactStore provideFailedBatchArtifactStore(Context context) {
    // A null store from the companion is turned into NullPointerException.
    return Preconditions.checkNotNullFromProvides(SyncModule.Companion.provideFailedBatchArtifactStore(context));
  }
}
