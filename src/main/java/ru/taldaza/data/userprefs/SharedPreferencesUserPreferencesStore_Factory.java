/*
 * Produces SharedPreferencesUserPreferencesStore objects, which need only an Android Context. The
 * factory keeps the Context provider given to create(). get() asks that provider for a Context
 * each time and passes it to newInstance, which builds a new store, so repeated get() calls yield
 * distinct stores.
 */
package ru.taldaza.data.userprefs;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPreferencesUserPreferencesStore_Factory implements Factory<SharedPreferencesUserPreferencesStore> {
  private final Provider<Context> contextProvider;

  private SharedPreferencesUserPreferencesStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesUserPreferencesStore get() {
    return newInstance(contextProvider.get());
  }

  public static SharedPreferencesUserPreferencesStore_Factory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesUserPreferencesStore_Factory(contextProvider);
  }

  public static SharedPreferencesUserPreferencesStore newInstance(Context context) {
    return new SharedPreferencesUserPreferencesStore(context);
  }
}
