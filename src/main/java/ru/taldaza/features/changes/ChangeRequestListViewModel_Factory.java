/*
 * Builds ChangeRequestListViewModel instances for Dagger. create() stores two providers, and each
 * get() takes a repository and a SavedStateHandle from them and passes both to newInstance, which
 * calls the constructor.
 */
package ru.taldaza.features.changes;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.repository.ChangeRequestListRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChangeRequestListViewModel_Factory implements Factory<ChangeRequestListViewModel> {
  private final Provider<ChangeRequestListRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ChangeRequestListViewModel_Factory(
      Provider<ChangeRequestListRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // Both providers are queried on every call, and newInstance always uses new, so repeated calls
  // return distinct view models.
  @Override
  public ChangeRequestListViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ChangeRequestListViewModel_Factory create(
      Provider<ChangeRequestListRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ChangeRequestListViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  // Static, so a caller that already holds both dependencies can build the view model without any
  // provider or factory instance.
  public static ChangeRequestListViewModel newInstance(ChangeRequestListRepository repository,
      SavedStateHandle savedStateHandle) {
    return new ChangeRequestListViewModel(repository, savedStateHandle);
  }
}
