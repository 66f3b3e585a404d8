/*
 * Provides SharedPreferencesCalendarVisibleItemsStore objects built from a Context. create()
 * records the Context provider, and each get() reads it and calls the constructor through
 * newInstance().
 */
package ru.taldaza.data.planning;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPreferencesCalendarVisibleItemsStore_Factory implements Factory<SharedPreferencesCalendarVisibleItemsStore> {
  private final Provider<Context> contextProvider;

  /**
   * The private constructor keeps construction behind create(); the provider is stored without a
   * null check, so a null one fails only when get() runs.
   */
  private SharedPreferencesCalendarVisibleItemsStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesCalendarVisibleItemsStore get() {
    return newInstance(contextProvider.get());
  }

  public static SharedPreferencesCalendarVisibleItemsStore_Factory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesCalendarVisibleItemsStore_Factory(contextProvider);
  }

  public static SharedPreferencesCalendarVisibleItemsStore newInstance(Context context) {
    return new SharedPreferencesCalendarVisibleItemsStore(context);
  }
}
