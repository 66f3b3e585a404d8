/*
 * Assembles the SupportDbSwapping binding from a DatabaseFileProvider, a SupportModeStore and a
 * WhiteboxDatabaseHolder by calling SupportModule.Companion. The three providers are held until
 * get(), which resolves them left to right. It forwards them to the static
 * provideSupportDbSwapper(), which can also be called directly with ready instances. A null from
 * the companion method fails with NullPointerException.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.data.database.WhiteboxDatabaseHolder;
import ru.taldaza.domain.DatabaseFileProvider;
import ru.taldaza.domain.support.SupportDbSwapping;
import ru.taldaza.domain.support.SupportModeStore;

public final class SupportModule_Companion_ProvideSupportDbSwapperFactory implements Factory<SupportDbSwapping> {
  /**
   * Holds a Provider of DatabaseFileProvider; the file provider itself is only obtained inside
   * get().
   */
  private final Provider<DatabaseFileProvider> databaseFileProvider;

  private final Provider<SupportModeStore> modeStoreProvider;

  private final Provider<WhiteboxDatabaseHolder> databaseHolderProvider;

  private SupportModule_Companion_ProvideSupportDbSwapperFactory(
      Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<SupportModeStore> modeStoreProvider,
      Provider<WhiteboxDatabaseHolder> databaseHolderProvider) {
    this.databaseFileProvider = databaseFileProvider;
    this.modeStoreProvider = modeStoreProvider;
    this.databaseHolderProvider = databaseHolderProvider;
  }

  @Override
  public SupportDbSwapping get() {
    // Each call goes to the companion again, and nothing here caches the swapper.
    return provideSupportDbSwapper(databaseFileProvider.get(), modeStoreProvider.get(), databaseHolderProvider.get());
  }

  public static SupportModule_Companion_ProvideSupportDbSwapperFactory create(
      Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<SupportModeStore> modeStoreProvider,
      Provider<WhiteboxDatabaseHolder> databaseHolderProvider) {
    return new SupportModule_Companion_ProvideSupportDbSwapperFactory(databaseFileProvider, modeStoreProvider, databaseHolderProvider);
  }

  public static SupportDbSwapping provideSupportDbSwapper(
      DatabaseFileProvider databaseFileProvider, SupportModeStore modeStore,
      WhiteboxDatabaseHolder databaseHolder) {
    return Preconditions.checkNotNullFromProvides(SupportModule.Companion.provideSupportDbSwapper(databaseFileProvider, modeStore, databaseHolder));
  }
}
