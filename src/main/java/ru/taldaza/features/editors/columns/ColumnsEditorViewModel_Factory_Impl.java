/*
 * Adapts ColumnsEditorViewModel_Factory to the ColumnsEditorViewModel.Factory interface, so
 * callers pass only a list name and columns and never see the repository provider. Both static
 * methods wrap one new adapter in an InstanceFactory, which hands back that same adapter on every
 * get; they differ only in returning the javax.inject or Dagger Provider type.
 */
package ru.taldaza.features.editors.columns;

import dagger.internal.InstanceFactory;

import java.util.List;

import javax.inject.Provider;

import ru.taldaza.domain.entity.ColumnSpec;
import ru.taldaza.domain.entity.ListName;

public final class ColumnsEditorViewModel_Factory_Impl implements ColumnsEditorViewModel.Factory {
  private final ColumnsEditorViewModel_Factory delegateFactory;

  ColumnsEditorViewModel_Factory_Impl(ColumnsEditorViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ColumnsEditorViewModel create(ListName listName, List<ColumnSpec> allColumns) {
    return delegateFactory.get(listName, allColumns);
  }

  public static Provider<ColumnsEditorViewModel.Factory> create(
      ColumnsEditorViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ColumnsEditorViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ColumnsEditorViewModel.Factory> createFactoryProvider(
      ColumnsEditorViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ColumnsEditorViewModel_Factory_Impl(delegateFactory));
  }
}
