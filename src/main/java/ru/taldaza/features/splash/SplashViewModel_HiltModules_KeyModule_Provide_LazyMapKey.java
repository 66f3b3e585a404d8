/*
 * Holds SplashViewModel's fully qualified name as the string form of KeyModule's class key.
 */
package ru.taldaza.features.splash;

public final class SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SplashViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.splash.SplashViewModel";
}
