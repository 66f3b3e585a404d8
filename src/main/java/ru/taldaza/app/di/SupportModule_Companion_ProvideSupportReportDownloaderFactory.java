/*
 * Creates the SupportReportDownloading binding from six dependencies: app config, a support token
 * store, a sync identity store, an HTTP GET client, a Context and a logger. It passes them to
 * SupportModule.Companion. create() captures the providers, and they are queried only when get()
 * runs, in the constructor's parameter order. The static provideSupportReportDownloader() makes
 * the companion call and turns a null result into NullPointerException. It is the single place
 * where the downloader is actually obtained.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.security.SupportTokenStore;
import ru.taldaza.core.security.SyncIdentityStore;
import ru.taldaza.data.support.SupportHttpGetClient;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.domain.AppConfigProvider;
import ru.taldaza.domain.support.SupportReportDownloading;

public final class SupportModule_Companion_ProvideSupportReportDownloaderFactory implements Factory<SupportReportDownloading> {
  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<SupportTokenStore> tokenStoreProvider;

  private final Provider<SyncIdentityStore> syncIdentityStoreProvider;

  private final Provider<SupportHttpGetClient> httpClientProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  /**
   * Private, so create() is the sole way to build the factory, and it passes the providers in this
   * order.
   */
  private SupportModule_Companion_ProvideSupportReportDownloaderFactory(
      Provider<AppConfigProvider> appConfigProvider,
      Provider<SupportTokenStore> tokenStoreProvider,
      Provider<SyncIdentityStore> syncIdentityStoreProvider,
      Provider<SupportHttpGetClient> httpClientProvider, Provider<Context> contextProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    this.appConfigProvider = appConfigProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.syncIdentityStoreProvider = syncIdentityStoreProvider;
    this.httpClientProvider = httpClientProvider;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SupportReportDownloading get() {
    // Resolution follows the argument list: config first, logger last. An exception from any
    // provider stops the remaining providers and the companion call.
    return provideSupportReportDownloader(appConfigProvider.get(), tokenStoreProvider.get(), syncIdentityStoreProvider.get(), httpClientProvider.get(), contextProvider.get(), loggerProvider.get());
  }

  public static SupportModule_Companion_ProvideSupportReportDownloaderFactory create(
      Provider<AppConfigProvider> appConfigProvider,
      Provider<SupportTokenStore> tokenStoreProvider,
      Provider<SyncIdentityStore> syncIdentityStoreProvider,
      Provider<SupportHttpGetClient> httpClientProvider, Provider<Context> contextProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    return new SupportModule_Companion_ProvideSupportReportDownloaderFactory(appConfigProvider, tokenStoreProvider, syncIdentityStoreProvider, httpClientProvider, contextProvider, loggerProvider);
  }

  public static SupportReportDownloading provideSupportReportDownloader(
      AppConfigProvider appConfigProvider, SupportTokenStore tokenStore,
      SyncIdentityStore syncIdentityStore, SupportHttpGetClient httpClient, Context context,
      DiagnosticLogger logger) {
    // The companion receives the context fifth, after the HTTP client, matching the parameter
    // order of this method.
    return Preconditions.checkNotNullFromProvides(SupportModule.Companion.provideSupportReportDownloader(appConfigProvider, tokenStore, syncIdentityStore, httpClient, context, logger));
  }
}
