/*
 * Exposes FiltersEditorViewModel_Factory through the FiltersEditorViewModel.Factory interface, so
 * a caller supplies only the list name, initial filters and row specs. Each static method wraps a
 * fresh adapter in an InstanceFactory that returns that single adapter on every request; the two
 * differ only in returning the javax.inject or Dagger Provider type.
 */
package ru.taldaza.features.editors.filters;

import dagger.internal.InstanceFactory;

import java.util.List;

import javax.inject.Provider;

import ru.taldaza.domain.entity.ListName;
import ru.taldaza.domain.filter.Filter;
import ru.taldaza.domain.filter.FilterRowSpec;

public final class FiltersEditorViewModel_Factory_Impl implements FiltersEditorViewModel.Factory {
  private final FiltersEditorViewModel_Factory delegateFactory;

  FiltersEditorViewModel_Factory_Impl(FiltersEditorViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public FiltersEditorViewModel create(ListName listName, List<? extends Filter> initialFilters,
      List<FilterRowSpec> columns) {
    // Forwards the arguments unchanged, and the injected dependencies come from the delegate.
    return delegateFactory.get(listName, initialFilters, columns);
  }

  public static Provider<FiltersEditorViewModel.Factory> create(
      FiltersEditorViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new FiltersEditorViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<FiltersEditorViewModel.Factory> createFactoryProvider(
      FiltersEditorViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new FiltersEditorViewModel_Factory_Impl(delegateFactory));
  }
}
