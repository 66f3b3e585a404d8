/*
 * Supplies HardcodedAppConfigProvider objects, which need no dependencies. create() always returns
 * one shared factory, held lazily in InstanceHolder, while each get() builds a new
 * HardcodedAppConfigProvider.
 */
package ru.taldaza.data.appconfig;

import dagger.internal.Factory;

public final class HardcodedAppConfigProvider_Factory implements Factory<HardcodedAppConfigProvider> {
  @Override
  public HardcodedAppConfigProvider get() {
    return newInstance();
  }

  public static HardcodedAppConfigProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HardcodedAppConfigProvider newInstance() {
    return new HardcodedAppConfigProvider();
  }

  private static final class InstanceHolder {
    static final HardcodedAppConfigProvider_Factory INSTANCE = new HardcodedAppConfigProvider_Factory();
  }
}
