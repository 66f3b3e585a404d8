/*
 * Holds SettingsViewModel's fully qualified class name as the string for its lazy map key.
 */
package ru.taldaza.features.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.settings.SettingsViewModel";
}
