/*
 * Holds the class name used as the lazy map key for the KeyModule binding.
 */
package ru.taldaza.features.companies;

public final class CompaniesListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "ru.taldaza.features.companies.CompaniesListViewModel";

  static CompaniesListViewModel keepFieldType;
}
