/*
 * Builds ClientsListViewModel instances for Dagger. create() captures four providers, and each
 * get() takes a client repository, a list config repository, a filter value store and a
 * SavedStateHandle from them, then hands all four to newInstance, which calls the constructor.
 */
package ru.taldaza.features.clients;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.filter.FilterValueStore;
import ru.taldaza.domain.repository.ClientRepository;
import ru.taldaza.domain.repository.ListConfigRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClientsListViewModel_Factory implements Factory<ClientsListViewModel> {
  // Providers are held instead of resolved values, so no dependency is fetched until get() runs.
  private final Provider<ClientRepository> clientsRepoProvider;

  private final Provider<ListConfigRepository> listConfigRepoProvider;

  private final Provider<FilterValueStore> filterValueStoreProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ClientsListViewModel_Factory(Provider<ClientRepository> clientsRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.clientsRepoProvider = clientsRepoProvider;
    this.listConfigRepoProvider = listConfigRepoProvider;
    this.filterValueStoreProvider = filterValueStoreProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // Queries all four providers from left to right on each call and constructs a fresh view model,
  // so two calls never return the same instance.
  @Override
  public ClientsListViewModel get() {
    return newInstance(clientsRepoProvider.get(), listConfigRepoProvider.get(), filterValueStoreProvider.get(), savedStateHandleProvider.get());
  }

  public static ClientsListViewModel_Factory create(
      Provider<ClientRepository> clientsRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ClientsListViewModel_Factory(clientsRepoProvider, listConfigRepoProvider, filterValueStoreProvider, savedStateHandleProvider);
  }

  // Static entry point that bypasses the providers. No null check happens here, so each argument
  // reaches the ClientsListViewModel constructor exactly as passed.
  public static ClientsListViewModel newInstance(ClientRepository clientsRepo,
      ListConfigRepository listConfigRepo, FilterValueStore filterValueStore,
      SavedStateHandle savedStateHandle) {
    return new ClientsListViewModel(clientsRepo, listConfigRepo, filterValueStore, savedStateHandle);
  }
}
