/*
 * Creates ColumnsEditorViewModel instances that combine an injected ListConfigRepository with a
 * list name and a column list given on each call. create stores the Dagger provider, get reads a
 * repository from it, and newInstance passes all three values to the view model constructor.
 */
package ru.taldaza.features.editors.columns;

import dagger.internal.Provider;

import java.util.List;

import ru.taldaza.domain.entity.ColumnSpec;
import ru.taldaza.domain.entity.ListName;
import ru.taldaza.domain.repository.ListConfigRepository;

public final class ColumnsEditorViewModel_Factory {
  private final Provider<ListConfigRepository> listConfigRepoProvider;

  private ColumnsEditorViewModel_Factory(
      Provider<ListConfigRepository> listConfigRepoProvider) {
    this.listConfigRepoProvider = listConfigRepoProvider;
  }

  /**
   * The provider is read on every call, so each view model gets whatever repository the provider
   * returns at that moment.
   */
  public ColumnsEditorViewModel get(ListName listName, List<ColumnSpec> allColumns) {
    return newInstance(listConfigRepoProvider.get(), listName, allColumns);
  }

  public static ColumnsEditorViewModel_Factory create(
      Provider<ListConfigRepository> listConfigRepoProvider) {
    return new ColumnsEditorViewModel_Factory(listConfigRepoProvider);
  }

  public static ColumnsEditorViewModel newInstance(ListConfigRepository listConfigRepo,
      ListName listName, List<ColumnSpec> allColumns) {
    return new ColumnsEditorViewModel(listConfigRepo, listName, allColumns);
  }
}
