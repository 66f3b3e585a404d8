/*
 * Builds SharedPreferencesFilterValueStore instances from a Context, resolving it from the stored
 * provider on each get(). newInstance() is the single call site of the constructor.
 */
package ru.taldaza.data.filtervalue;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPreferencesFilterValueStore_Factory implements Factory<SharedPreferencesFilterValueStore> {
  private final Provider<Context> contextProvider;

  private SharedPreferencesFilterValueStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesFilterValueStore get() {
    // No instance is cached; each call returns a newly constructed store.
    return newInstance(contextProvider.get());
  }

  public static SharedPreferencesFilterValueStore_Factory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesFilterValueStore_Factory(contextProvider);
  }

  public static SharedPreferencesFilterValueStore newInstance(Context context) {
    return new SharedPreferencesFilterValueStore(context);
  }
}
