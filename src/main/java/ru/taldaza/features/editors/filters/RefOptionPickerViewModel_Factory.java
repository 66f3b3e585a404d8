/*
 * Creates RefOptionPickerViewModel instances that pair an injected ReferenceRepository with a
 * reference table, a Mode and the ids selected at the start. create stores the Dagger provider,
 * get asks it for a repository on each call, and newInstance passes the four values to the
 * constructor.
 */
package ru.taldaza.features.editors.filters;

import dagger.internal.Provider;

import java.util.Set;

import ru.taldaza.domain.reference.ReferenceRepository;
import ru.taldaza.domain.reference.ReferenceTable;

public final class RefOptionPickerViewModel_Factory {
  private final Provider<ReferenceRepository> referenceRepositoryProvider;

  private RefOptionPickerViewModel_Factory(
      Provider<ReferenceRepository> referenceRepositoryProvider) {
    this.referenceRepositoryProvider = referenceRepositoryProvider;
  }

  /**
   * initialSelected is handed on exactly as given, and no copy is made here.
   */
  public RefOptionPickerViewModel get(ReferenceTable refTable, RefOptionPickerViewModel.Mode mode,
      Set<Long> initialSelected) {
    return newInstance(referenceRepositoryProvider.get(), refTable, mode, initialSelected);
  }

  public static RefOptionPickerViewModel_Factory create(
      Provider<ReferenceRepository> referenceRepositoryProvider) {
    return new RefOptionPickerViewModel_Factory(referenceRepositoryProvider);
  }

  public static RefOptionPickerViewModel newInstance(ReferenceRepository referenceRepository,
      ReferenceTable refTable, RefOptionPickerViewModel.Mode mode, Set<Long> initialSelected) {
    return new RefOptionPickerViewModel(referenceRepository, refTable, mode, initialSelected);
  }
}
