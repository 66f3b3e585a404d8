/*
 * Registers CompaniesListViewModel in two Dagger multibinding maps keyed lazily by its class:
 * BindsModule maps the class to the view model instance as a ViewModel, and KeyModule maps the
 * same class to true.
 */
package ru.taldaza.features.companies;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CompaniesListViewModel_HiltModules {
  private CompaniesListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CompaniesListViewModel.class)
    public abstract ViewModel binds(CompaniesListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CompaniesListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
