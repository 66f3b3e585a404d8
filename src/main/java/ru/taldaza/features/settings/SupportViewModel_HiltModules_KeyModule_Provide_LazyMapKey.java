/*
 * Holds SupportViewModel's fully qualified class name as its lazy map key string.
 */
package ru.taldaza.features.settings;

public final class SupportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SupportViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.settings.SupportViewModel";
}
