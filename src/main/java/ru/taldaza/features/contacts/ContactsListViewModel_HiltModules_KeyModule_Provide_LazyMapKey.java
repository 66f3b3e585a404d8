/*
 * Holds ContactsListViewModel's fully qualified name as the string form of KeyModule's lazy class
 * key.
 */
package ru.taldaza.features.contacts;

public final class ContactsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ContactsListViewModel keepFieldType;

  public static String lazyClassKeyName =
      "ru.taldaza.features.contacts.ContactsListViewModel";
}
