/*
 * Creates SortEditorViewModel instances from an injected ListConfigRepository plus a list name,
 * column specs, starting sort keys and a base order, all given on each call. create keeps the
 * Dagger provider, get fetches a repository from it each time, and newInstance passes the five
 * values to the constructor in that order.
 */
package ru.taldaza.features.editors.sort;

import dagger.internal.Provider;

import java.util.List;

import ru.taldaza.domain.entity.ColumnSpec;
import ru.taldaza.domain.entity.ListName;
import ru.taldaza.domain.repository.ListConfigRepository;
import ru.taldaza.domain.sort.SortKey;

public final class SortEditorViewModel_Factory {
  private final Provider<ListConfigRepository> listConfigRepoProvider;

  private SortEditorViewModel_Factory(Provider<ListConfigRepository> listConfigRepoProvider) {
    this.listConfigRepoProvider = listConfigRepoProvider;
  }

  /**
   * initialSort and baseOrder share one type, so swapping them still compiles; keep this order
   * when calling.
   */
  public SortEditorViewModel get(ListName listName, List<ColumnSpec> columns,
      List<SortKey> initialSort, List<SortKey> baseOrder) {
    return newInstance(listConfigRepoProvider.get(), listName, columns, initialSort, baseOrder);
  }

  public static SortEditorViewModel_Factory create(
      Provider<ListConfigRepository> listConfigRepoProvider) {
    return new SortEditorViewModel_Factory(listConfigRepoProvider);
  }

  public static SortEditorViewModel newInstance(ListConfigRepository listConfigRepo,
      ListName listName, List<ColumnSpec> columns, List<SortKey> initialSort,
      List<SortKey> baseOrder) {
    return new SortEditorViewModel(listConfigRepo, listName, columns, initialSort, baseOrder);
  }
}
