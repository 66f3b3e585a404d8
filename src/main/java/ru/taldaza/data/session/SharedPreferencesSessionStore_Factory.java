/*
 * Supplies SharedPreferencesSessionStore objects to Dagger. create keeps the Context provider, and
 * each get resolves a Context and constructs a new store through newInstance. Any sharing of the
 * store comes from the scope chosen for this binding, not from this factory.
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
public final class SharedPreferencesSessionStore_Factory implements Factory<SharedPreferencesSessionStore> {
  private final Provider<Context> contextProvider;

  private SharedPreferencesSessionStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesSessionStore get() {
    // The Context is fetched at call time, not when the factory is created, so the provider is
    // only touched when a store is actually needed.
    return newInstance(contextProvider.get());
  }

  public static SharedPreferencesSessionStore_Factory create(Provider<Context> contextProvider) {
    return new SharedPreferencesSessionStore_Factory(contextProvider);
  }

  public static SharedPreferencesSessionStore newInstance(Context context) {
    return new SharedPreferencesSessionStore(context);
  }
}
