/*
 * Builds SupportViewModel instances for Dagger from providers of the support token store, report
 * downloader, database swapper and support mode store. create keeps the providers, and get()
 * resolves each one per call. newInstance then calls the constructor with the resolved values.
 */
package ru.taldaza.features.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.core.security.SupportTokenStore;
import ru.taldaza.domain.support.SupportDbSwapping;
import ru.taldaza.domain.support.SupportModeStore;
import ru.taldaza.domain.support.SupportReportDownloading;

public final class SupportViewModel_Factory implements Factory<SupportViewModel> {
  private final Provider<SupportTokenStore> tokenStoreProvider;

  private final Provider<SupportReportDownloading> downloaderProvider;

  private final Provider<SupportDbSwapping> swapperProvider;

  private final Provider<SupportModeStore> modeStoreProvider;

  private SupportViewModel_Factory(Provider<SupportTokenStore> tokenStoreProvider,
      Provider<SupportReportDownloading> downloaderProvider,
      Provider<SupportDbSwapping> swapperProvider, Provider<SupportModeStore> modeStoreProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.downloaderProvider = downloaderProvider;
    this.swapperProvider = swapperProvider;
    this.modeStoreProvider = modeStoreProvider;
  }

  /**
   * Each call yields a new SupportViewModel. The four providers are asked in argument order,
   * tokenStoreProvider first and modeStoreProvider last, so a failure in any one stops
   * construction.
   */
  @Override
  public SupportViewModel get() {
    return newInstance(tokenStoreProvider.get(), downloaderProvider.get(), swapperProvider.get(), modeStoreProvider.get());
  }

  public static SupportViewModel_Factory create(Provider<SupportTokenStore> tokenStoreProvider,
      Provider<SupportReportDownloading> downloaderProvider,
      Provider<SupportDbSwapping> swapperProvider,
      Provider<SupportModeStore> modeStoreProvider) {
    return new SupportViewModel_Factory(tokenStoreProvider, downloaderProvider, swapperProvider, modeStoreProvider);
  }

  /**
   * Builds the view model from already resolved dependencies, bypassing the providers, in the same
   * order get() uses.
   */
  public static SupportViewModel newInstance(SupportTokenStore tokenStore,
      SupportReportDownloading downloader, SupportDbSwapping swapper, SupportModeStore modeStore) {
    return new SupportViewModel(tokenStore, downloader, swapper, modeStore);
  }
}
