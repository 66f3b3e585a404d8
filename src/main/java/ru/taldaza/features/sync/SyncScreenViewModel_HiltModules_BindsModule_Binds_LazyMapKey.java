/*
 * Holds SyncScreenViewModel's fully qualified name as the string form of BindsModule's class key.
 */
package ru.taldaza.features.sync;

public final class SyncScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SyncScreenViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.sync.SyncScreenViewModel";
}
