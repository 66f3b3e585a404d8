/*
 * Builds SupportRecoveryRunner objects from a database file provider and a support mode store.
 * create holds the two providers, and get resolves both in constructor order and hands them to
 * newInstance, which constructs a new runner. The mode store is requested through the
 * SupportModeStore interface, so the implementation the runner receives is whatever the graph
 * binds to that interface.
 */
package ru.taldaza.data.support;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.DatabaseFileProvider;
import ru.taldaza.domain.support.SupportModeStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SupportRecoveryRunner_Factory implements Factory<SupportRecoveryRunner> {
  private final Provider<DatabaseFileProvider> databaseFileProvider;

  // Declared with the interface type, so the concrete mode store can change without touching this
  // factory.
  private final Provider<SupportModeStore> modeStoreProvider;

  private SupportRecoveryRunner_Factory(Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<SupportModeStore> modeStoreProvider) {
    this.databaseFileProvider = databaseFileProvider;
    this.modeStoreProvider = modeStoreProvider;
  }

  // Both providers are called each time, database file first and mode store second, matching
  // newInstance's parameter order.
  @Override
  public SupportRecoveryRunner get() {
    return newInstance(databaseFileProvider.get(), modeStoreProvider.get());
  }

  public static SupportRecoveryRunner_Factory create(
      Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<SupportModeStore> modeStoreProvider) {
    return new SupportRecoveryRunner_Factory(databaseFileProvider, modeStoreProvider);
  }

  public static SupportRecoveryRunner newInstance(DatabaseFileProvider databaseFile,
      SupportModeStore modeStore) {
    return new SupportRecoveryRunner(databaseFile, modeStore);
  }
}
