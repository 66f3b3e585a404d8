/*
 * Builds SplashViewModel instances from three providers. create stores the providers, and each get
 * call pulls a DatabaseBootstrap, a SupportModeStore and a SupportDbSwapping from them and passes
 * them through newInstance to the constructor. newInstance can also be called directly with
 * dependencies already at hand, skipping the providers.
 */
package ru.taldaza.features.splash;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.DatabaseBootstrap;
import ru.taldaza.domain.support.SupportDbSwapping;
import ru.taldaza.domain.support.SupportModeStore;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<DatabaseBootstrap> bootstrapProvider;

  private final Provider<SupportModeStore> modeStoreProvider;

  private final Provider<SupportDbSwapping> swapperProvider;

  private SplashViewModel_Factory(Provider<DatabaseBootstrap> bootstrapProvider,
      Provider<SupportModeStore> modeStoreProvider, Provider<SupportDbSwapping> swapperProvider) {
    this.bootstrapProvider = bootstrapProvider;
    this.modeStoreProvider = modeStoreProvider;
    this.swapperProvider = swapperProvider;
  }

  @Override
  public SplashViewModel get() {
    // The providers are queried on every get, in constructor argument order; whether the same
    // dependency objects come back each time depends on how those providers are bound.
    return newInstance(bootstrapProvider.get(), modeStoreProvider.get(), swapperProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<DatabaseBootstrap> bootstrapProvider,
      Provider<SupportModeStore> modeStoreProvider, Provider<SupportDbSwapping> swapperProvider) {
    return new SplashViewModel_Factory(bootstrapProvider, modeStoreProvider, swapperProvider);
  }

  public static SplashViewModel newInstance(DatabaseBootstrap bootstrap,
      SupportModeStore modeStore, SupportDbSwapping swapper) {
    return new SplashViewModel(bootstrap, modeStore, swapper);
  }
}
