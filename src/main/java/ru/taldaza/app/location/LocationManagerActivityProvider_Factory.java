/*
 * Builds a new LocationManagerActivityProvider for Dagger on each get() call, passing it the
 * Context taken from the provider that create() stored.
 */
package ru.taldaza.app.location;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocationManagerActivityProvider_Factory implements Factory<LocationManagerActivityProvider> {
  private final Provider<Context> contextProvider;

  private LocationManagerActivityProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManagerActivityProvider get() {
    // The Context is read from the provider at each call, not when the factory is built, so
    // whatever the provider returns at that moment is used.
    return newInstance(contextProvider.get());
  }

  public static LocationManagerActivityProvider_Factory create(
      Provider<Context> contextProvider) {
    return new LocationManagerActivityProvider_Factory(contextProvider);
  }

  public static LocationManagerActivityProvider newInstance(Context context) {
    return new LocationManagerActivityProvider(context);
  }
}
