/*
 * Holds RootViewModel's fully qualified class name as its lazy map key string.
 */
package ru.taldaza.features.main;

public final class RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RootViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.main.RootViewModel";
}
