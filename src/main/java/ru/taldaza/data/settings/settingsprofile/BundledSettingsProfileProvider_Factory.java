/*
 * Creates BundledSettingsProfileProvider objects, which need no constructor arguments. create
 * returns a single factory instance, while every get or newInstance call builds a new provider.
 */
package ru.taldaza.data.settings.settingsprofile;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BundledSettingsProfileProvider_Factory implements Factory<BundledSettingsProfileProvider> {
  @Override
  public BundledSettingsProfileProvider get() {
    return newInstance();
  }

  public static BundledSettingsProfileProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BundledSettingsProfileProvider newInstance() {
    return new BundledSettingsProfileProvider();
  }

  // INSTANCE is built lazily on first access to this nested class, and the JVM guarantees it is
  // built once even under concurrent calls.
  private static final class InstanceHolder {
    static final BundledSettingsProfileProvider_Factory INSTANCE = new BundledSettingsProfileProvider_Factory();
  }
}
