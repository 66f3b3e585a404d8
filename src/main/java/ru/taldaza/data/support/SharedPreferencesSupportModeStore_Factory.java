/*
 * Supplies SharedPreferencesSupportModeStore objects to Dagger. create stores the Context
 * provider, and each get resolves a Context and passes it to newInstance, which constructs a new
 * store. No store is kept by the factory itself.
 */
package ru.taldaza.data.support;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SharedPreferencesSupportModeStore_Factory implements Factory<SharedPreferencesSupportModeStore> {
  private final Provider<Context> contextProvider;

  private SharedPreferencesSupportModeStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesSupportModeStore get() {
    // Resolving the Context here rather than in the constructor keeps factory creation free of any
    // lookups. Each call returns a separate store object.
    return newInstance(contextProvider.get());
  }

  public static SharedPreferencesSupportModeStore_Factory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesSupportModeStore_Factory(contextProvider);
  }

  public static SharedPreferencesSupportModeStore newInstance(Context context) {
    return new SharedPreferencesSupportModeStore(context);
  }
}
