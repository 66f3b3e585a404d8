/*
 * Creates FiltersEditorViewModel instances from two injected dependencies, a FilterValueStore and
 * a ReferenceRepository, plus a list name, starting filters and row specs given on each call.
 * create keeps both Dagger providers, get pulls one value from each, and all five arguments go to
 * newInstance in constructor order.
 */
package ru.taldaza.features.editors.filters;

import dagger.internal.Provider;

import java.util.List;

import ru.taldaza.domain.entity.ListName;
import ru.taldaza.domain.filter.Filter;
import ru.taldaza.domain.filter.FilterRowSpec;
import ru.taldaza.domain.filter.FilterValueStore;
import ru.taldaza.domain.reference.ReferenceRepository;

public final class FiltersEditorViewModel_Factory {
  private final Provider<FilterValueStore> filterValueStoreProvider;

  private final Provider<ReferenceRepository> referenceRepositoryProvider;

  private FiltersEditorViewModel_Factory(Provider<FilterValueStore> filterValueStoreProvider,
      Provider<ReferenceRepository> referenceRepositoryProvider) {
    this.filterValueStoreProvider = filterValueStoreProvider;
    this.referenceRepositoryProvider = referenceRepositoryProvider;
  }

  /**
   * Both providers are read on every call, the store first and then the repository; initialFilters
   * accepts a list of any Filter subtype and is passed on unchanged.
   */
  public FiltersEditorViewModel get(ListName listName, List<? extends Filter> initialFilters,
      List<FilterRowSpec> columns) {
    return newInstance(filterValueStoreProvider.get(), referenceRepositoryProvider.get(), listName,
        initialFilters, columns);
  }

  public static FiltersEditorViewModel_Factory create(
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<ReferenceRepository> referenceRepositoryProvider) {
    return new FiltersEditorViewModel_Factory(filterValueStoreProvider, referenceRepositoryProvider);
  }

  /**
   * Static, so a caller that already holds concrete dependencies can build the view model without
   * any providers.
   */
  public static FiltersEditorViewModel newInstance(FilterValueStore filterValueStore,
      ReferenceRepository referenceRepository, ListName listName,
      List<? extends Filter> initialFilters, List<FilterRowSpec> columns) {
    return new FiltersEditorViewModel(filterValueStore, referenceRepository, listName,
        initialFilters, columns);
  }
}
