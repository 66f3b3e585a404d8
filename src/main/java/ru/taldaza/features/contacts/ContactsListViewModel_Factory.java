/*
 * Builds ContactsListViewModel objects with no caller arguments: all four constructor inputs,
 * including the SavedStateHandle, come from providers. It implements the library's Factory
 * interface, so it can itself serve as the provider of the view model. create stores the
 * providers, and get reads each one once per call and passes the values to newInstance.
 */
package ru.taldaza.features.contacts;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.filter.FilterValueStore;
import ru.taldaza.domain.repository.ContactListRepository;
import ru.taldaza.domain.repository.ListConfigRepository;

public final class ContactsListViewModel_Factory implements Factory<ContactsListViewModel> {
  private final Provider<ContactListRepository> contactsRepoProvider;

  private final Provider<ListConfigRepository> listConfigRepoProvider;

  private final Provider<FilterValueStore> filterValueStoreProvider;

  /**
   * SavedStateHandle arrives through a provider like the other inputs, not as an argument to get.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ContactsListViewModel_Factory(Provider<ContactListRepository> contactsRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contactsRepoProvider = contactsRepoProvider;
    this.listConfigRepoProvider = listConfigRepoProvider;
    this.filterValueStoreProvider = filterValueStoreProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Returns a new view model on each call, built from one fresh get on each of the four providers,
   * in constructor order.
   */
  @Override
  public ContactsListViewModel get() {
    return newInstance(contactsRepoProvider.get(), listConfigRepoProvider.get(), filterValueStoreProvider.get(), savedStateHandleProvider.get());
  }

  public static ContactsListViewModel_Factory create(
      Provider<ContactListRepository> contactsRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ContactsListViewModel_Factory(contactsRepoProvider, listConfigRepoProvider, filterValueStoreProvider, savedStateHandleProvider);
  }

  /**
   * A plain constructor call, usable without providers when the four values are already at hand.
   */
  public static ContactsListViewModel newInstance(ContactListRepository contactsRepo,
      ListConfigRepository listConfigRepo, FilterValueStore filterValueStore,
      SavedStateHandle savedStateHandle) {
    return new ContactsListViewModel(contactsRepo, listConfigRepo, filterValueStore, savedStateHandle);
  }
}
