package ru.taldaza.features.clients;

/**
 * A class to represent the map lazy key to avoid initializing the key class directly.
 */
public final class ClientsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keep field to have correct type;
  static ClientsListViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name after any rename or move.
   */
  public static String lazyClassKeyName = "ru.taldaza.features.clients.ClientsListViewModel";
}
