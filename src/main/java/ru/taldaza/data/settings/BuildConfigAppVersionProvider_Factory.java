/*
 * Hands out BuildConfigAppVersionProvider objects with no dependencies. create always returns one
 * shared factory, while get and newInstance build a new provider on every call.
 */
package ru.taldaza.data.settings;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BuildConfigAppVersionProvider_Factory implements Factory<BuildConfigAppVersionProvider> {
  @Override
  public BuildConfigAppVersionProvider get() {
    return newInstance();
  }

  public static BuildConfigAppVersionProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BuildConfigAppVersionProvider newInstance() {
    return new BuildConfigAppVersionProvider();
  }

  // Holder-class idiom: the JVM initialises INSTANCE only when create first touches this class,
  // and class initialisation makes that lazy creation thread-safe without locks.
  private static final class InstanceHolder {
    static final BuildConfigAppVersionProvider_Factory INSTANCE = new BuildConfigAppVersionProvider_Factory();
  }
}
