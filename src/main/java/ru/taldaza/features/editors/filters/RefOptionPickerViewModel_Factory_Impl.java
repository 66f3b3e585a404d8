/*
 * Lets callers get a RefOptionPickerViewModel through the RefOptionPickerViewModel.Factory
 * interface by supplying only the table, mode and initial selection, while the repository comes
 * from the wrapped factory. Both static methods return an InstanceFactory around one new adapter,
 * so every get on that provider yields the same adapter; only the declared Provider type differs.
 */
package ru.taldaza.features.editors.filters;

import dagger.internal.InstanceFactory;

import java.util.Set;

import javax.inject.Provider;

import ru.taldaza.domain.reference.ReferenceTable;

public final class RefOptionPickerViewModel_Factory_Impl
    implements RefOptionPickerViewModel.Factory {
  private final RefOptionPickerViewModel_Factory delegateFactory;

  RefOptionPickerViewModel_Factory_Impl(RefOptionPickerViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public RefOptionPickerViewModel create(ReferenceTable refTable,
      RefOptionPickerViewModel.Mode mode, Set<Long> initialSelected) {
    // Arguments keep their order and values.
    return delegateFactory.get(refTable, mode, initialSelected);
  }

  public static Provider<RefOptionPickerViewModel.Factory> create(
      RefOptionPickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new RefOptionPickerViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<RefOptionPickerViewModel.Factory> createFactoryProvider(
      RefOptionPickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new RefOptionPickerViewModel_Factory_Impl(delegateFactory));
  }
}
