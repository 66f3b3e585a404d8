/*
 * Supplies PrefsFirstSyncMarker objects to Dagger from one Context provider. create wraps the
 * provider, and get resolves the Context on each call and hands it to newInstance, which runs the
 * constructor. No marker is cached, so every get returns a new one.
 */
package ru.taldaza.data.session;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PrefsFirstSyncMarker_Factory implements Factory<PrefsFirstSyncMarker> {
  private final Provider<Context> contextProvider;

  private PrefsFirstSyncMarker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PrefsFirstSyncMarker get() {
    return newInstance(contextProvider.get());
  }

  public static PrefsFirstSyncMarker_Factory create(Provider<Context> contextProvider) {
    return new PrefsFirstSyncMarker_Factory(contextProvider);
  }

  // Takes an already resolved Context, so it can be used without any provider.
  public static PrefsFirstSyncMarker newInstance(Context context) {
    return new PrefsFirstSyncMarker(context);
  }
}
