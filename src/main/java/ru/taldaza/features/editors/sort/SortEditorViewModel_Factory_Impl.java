/*
 * Presents SortEditorViewModel_Factory as the SortEditorViewModel.Factory interface, so callers
 * pass only the list name, columns, starting sort and base order. Each static method wraps a fresh
 * adapter in an InstanceFactory that returns that one adapter on every get; the methods differ
 * only in returning the javax.inject or Dagger Provider type.
 */
package ru.taldaza.features.editors.sort;

import dagger.internal.InstanceFactory;

import java.util.List;

import javax.inject.Provider;

import ru.taldaza.domain.entity.ColumnSpec;
import ru.taldaza.domain.entity.ListName;
import ru.taldaza.domain.sort.SortKey;

public final class SortEditorViewModel_Factory_Impl implements SortEditorViewModel.Factory {
  private final SortEditorViewModel_Factory delegateFactory;

  SortEditorViewModel_Factory_Impl(SortEditorViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SortEditorViewModel create(ListName listName, List<ColumnSpec> columns,
      List<SortKey> initialSort, List<SortKey> baseOrder) {
    // Keeps the argument order, so the two SortKey lists go through without being swapped.
    return delegateFactory.get(listName, columns, initialSort, baseOrder);
  }

  public static Provider<SortEditorViewModel.Factory> create(
      SortEditorViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new SortEditorViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<SortEditorViewModel.Factory> createFactoryProvider(
      SortEditorViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new SortEditorViewModel_Factory_Impl(delegateFactory));
  }
}
