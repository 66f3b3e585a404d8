/*
 * Builds CompaniesListViewModel instances from four dependency providers. create() wraps the
 * providers in a factory, get() asks each provider for a value and hands the four values to
 * newInstance, and newInstance calls the view model constructor. Code that already holds the
 * dependencies can call newInstance directly and skip the providers.
 */
package ru.taldaza.features.companies;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.filter.FilterValueStore;
import ru.taldaza.domain.repository.CompanyRepository;
import ru.taldaza.domain.repository.ListConfigRepository;

public final class CompaniesListViewModel_Factory implements Factory<CompaniesListViewModel> {
  /**
   * Providers are held rather than values, so each get() call reads them again; whether two view
   * models share a repository depends on how each provider is scoped.
   */
  private final Provider<CompanyRepository> companiesRepoProvider;

  private final Provider<ListConfigRepository> listConfigRepoProvider;

  private final Provider<FilterValueStore> filterValueStoreProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private CompaniesListViewModel_Factory(Provider<CompanyRepository> companiesRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.companiesRepoProvider = companiesRepoProvider;
    this.listConfigRepoProvider = listConfigRepoProvider;
    this.filterValueStoreProvider = filterValueStoreProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CompaniesListViewModel get() {
    // Arguments are passed in the constructor's parameter order, and the providers are queried
    // left to right on every call.
    return newInstance(companiesRepoProvider.get(), listConfigRepoProvider.get(), filterValueStoreProvider.get(), savedStateHandleProvider.get());
  }

  public static CompaniesListViewModel_Factory create(
      Provider<CompanyRepository> companiesRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CompaniesListViewModel_Factory(companiesRepoProvider, listConfigRepoProvider, filterValueStoreProvider, savedStateHandleProvider);
  }

  public static CompaniesListViewModel newInstance(CompanyRepository companiesRepo,
      ListConfigRepository listConfigRepo, FilterValueStore filterValueStore,
      SavedStateHandle savedStateHandle) {
    return new CompaniesListViewModel(companiesRepo, listConfigRepo, filterValueStore, savedStateHandle);
  }
}
