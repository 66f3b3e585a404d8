/*
 * Supplies DefaultDatabaseFileProvider instances by reading a Context from the stored provider on
 * each get() and handing it to newInstance(), which calls the constructor.
 */
package ru.taldaza.data.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultDatabaseFileProvider_Factory implements Factory<DefaultDatabaseFileProvider> {
  private final Provider<Context> contextProvider;

  /**
   * Private, so create() is the only way to obtain this factory.
   */
  private DefaultDatabaseFileProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultDatabaseFileProvider get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultDatabaseFileProvider_Factory create(Provider<Context> contextProvider) {
    return new DefaultDatabaseFileProvider_Factory(contextProvider);
  }

  public static DefaultDatabaseFileProvider newInstance(Context context) {
    return new DefaultDatabaseFileProvider(context);
  }
}
