/*
 * Builds a UsageStatisticUploader for dependency injection from six providers: a context, a
 * credential store, app config, an HTTP client, a usage log store and a logger. It passes them to
 * PresentationsModule. create() wraps the providers, and get() resolves them in parameter order on
 * each call. The static provideUsageStatisticUploader() makes the actual module call and checks
 * the result for null. The factory keeps no uploader of its own, so each get() asks the module
 * again.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.domain.AppConfigProvider;
import ru.taldaza.network.http.HttpClient;
import ru.taldaza.presentations.storage.UsageLogStore;
import ru.taldaza.presentations.usage.UsageStatisticUploader;

public final class PresentationsModule_ProvideUsageStatisticUploaderFactory implements Factory<UsageStatisticUploader> {
  /**
   * Providers are held rather than resolved values, so nothing is fetched until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SecureCredentialStore> credentialStoreProvider;

  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<UsageLogStore> usageLogStoreProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  /**
   * Private so instances come only from create(), which takes the providers in the same order.
   */
  private PresentationsModule_ProvideUsageStatisticUploaderFactory(Provider<Context> contextProvider,
      Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<AppConfigProvider> appConfigProvider, Provider<HttpClient> httpClientProvider,
      Provider<UsageLogStore> usageLogStoreProvider, Provider<DiagnosticLogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.appConfigProvider = appConfigProvider;
    this.httpClientProvider = httpClientProvider;
    this.usageLogStoreProvider = usageLogStoreProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public UsageStatisticUploader get() {
    // Java evaluates arguments left to right, so the providers are queried in field order. If any
    // get() throws, the remaining providers and the module are never called.
    return provideUsageStatisticUploader(contextProvider.get(), credentialStoreProvider.get(), appConfigProvider.get(), httpClientProvider.get(), usageLogStoreProvider.get(), loggerProvider.get());
  }

  public static PresentationsModule_ProvideUsageStatisticUploaderFactory create(
      Provider<Context> contextProvider, Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<AppConfigProvider> appConfigProvider, Provider<HttpClient> httpClientProvider,
      Provider<UsageLogStore> usageLogStoreProvider, Provider<DiagnosticLogger> loggerProvider) {
    return new PresentationsModule_ProvideUsageStatisticUploaderFactory(contextProvider, credentialStoreProvider, appConfigProvider, httpClientProvider, usageLogStoreProvider, loggerProvider);
  }

  public static UsageStatisticUploader provideUsageStatisticUploader(Context context,
      SecureCredentialStore credentialStore, AppConfigProvider appConfigProvider,
      HttpClient httpClient, UsageLogStore usageLogStore, DiagnosticLogger logger) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null uploader.
    return Preconditions.checkNotNullFromProvides(PresentationsModule.INSTANCE.provideUsageStatisticUploader(context, credentialStore, appConfigProvider, httpClient, usageLogStore, logger));
  }
}
