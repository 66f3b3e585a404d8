/*
 * Builds PersistentSyncMetadataStore objects from an Android Context. create() wraps a Context
 * provider. Each get() pulls a Context from that provider and passes it through newInstance to the
 * constructor, so every call returns a separate store.
 */
package ru.taldaza.data.sync;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PersistentSyncMetadataStore_Factory implements Factory<PersistentSyncMetadataStore> {
  private final Provider<Context> contextProvider;

  private PersistentSyncMetadataStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistentSyncMetadataStore get() {
    return newInstance(contextProvider.get());
  }

  public static PersistentSyncMetadataStore_Factory create(Provider<Context> contextProvider) {
    return new PersistentSyncMetadataStore_Factory(contextProvider);
  }

  public static PersistentSyncMetadataStore newInstance(Context context) {
    return new PersistentSyncMetadataStore(context);
  }
}
