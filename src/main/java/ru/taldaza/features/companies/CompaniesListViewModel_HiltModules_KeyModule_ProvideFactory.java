/*
 * Supplies KeyModule's boolean, which is always true, through one shared factory.
 */
package ru.taldaza.features.companies;

import dagger.internal.Factory;

public final class CompaniesListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CompaniesListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CompaniesListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Java initializes this holder class on the first create() call, so the single instance is built
   * lazily and only once.
   */
  private static final class InstanceHolder {
    static final CompaniesListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompaniesListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
