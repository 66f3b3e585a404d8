/*
 * Builds SupportReportDownloader objects for Dagger from seven providers. These supply the app
 * config, a support token store, a function returning an agent id, an HTTP GET client, a staging
 * directory, a logger and a function that trial-opens a File as SQLite and returns a Boolean.
 * create only stores the providers. Each get resolves all seven in constructor order and passes
 * them to newInstance, which always constructs a new downloader. Because the agent id and
 * trial-open check arrive as plain Kotlin function values, newInstance can be given simple lambdas
 * in their place.
 */
package ru.taldaza.data.support;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ru.taldaza.core.security.SupportTokenStore;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.domain.AppConfigProvider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SupportReportDownloader_Factory implements Factory<SupportReportDownloader> {
  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<SupportTokenStore> tokenStoreProvider;

  // Provides a function rather than a string, so the downloader receives something it can call to
  // obtain the agent id.
  private final Provider<Function0<String>> agentIdProvider;

  private final Provider<SupportHttpGetClient> httpClientProvider;

  // The staging directory is injected as a plain File, so whichever directory the graph binds for
  // File here is where the downloader is given to work.
  private final Provider<File> stagingDirProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  // The ? super File wildcard lets a function declared for File or any supertype of File be
  // supplied. Its Boolean result is the trial-open outcome the downloader receives.
  private final Provider<Function1<? super File, Boolean>> sqliteTrialOpenProvider;

  private SupportReportDownloader_Factory(Provider<AppConfigProvider> appConfigProvider,
      Provider<SupportTokenStore> tokenStoreProvider, Provider<Function0<String>> agentIdProvider,
      Provider<SupportHttpGetClient> httpClientProvider, Provider<File> stagingDirProvider,
      Provider<DiagnosticLogger> loggerProvider,
      Provider<Function1<? super File, Boolean>> sqliteTrialOpenProvider) {
    this.appConfigProvider = appConfigProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.agentIdProvider = agentIdProvider;
    this.httpClientProvider = httpClientProvider;
    this.stagingDirProvider = stagingDirProvider;
    this.loggerProvider = loggerProvider;
    this.sqliteTrialOpenProvider = sqliteTrialOpenProvider;
  }

  @Override
  public SupportReportDownloader get() {
    // Resolves providers in the exact order of newInstance's parameters. Changing the constructor
    // means updating the fields, create, this call and newInstance together.
    return newInstance(appConfigProvider.get(), tokenStoreProvider.get(), agentIdProvider.get(), httpClientProvider.get(), stagingDirProvider.get(), loggerProvider.get(), sqliteTrialOpenProvider.get());
  }

  public static SupportReportDownloader_Factory create(
      Provider<AppConfigProvider> appConfigProvider,
      Provider<SupportTokenStore> tokenStoreProvider,
      Provider<Function0<String>> agentIdProvider,
      Provider<SupportHttpGetClient> httpClientProvider, Provider<File> stagingDirProvider,
      Provider<DiagnosticLogger> loggerProvider,
      Provider<Function1<? super File, Boolean>> sqliteTrialOpenProvider) {
    return new SupportReportDownloader_Factory(appConfigProvider, tokenStoreProvider, agentIdProvider, httpClientProvider, stagingDirProvider, loggerProvider, sqliteTrialOpenProvider);
  }

  // Accepts already built collaborators directly, so a downloader can be created with a stub HTTP
  // client, fixed agent id function or temporary staging directory without any providers.
  public static SupportReportDownloader newInstance(AppConfigProvider appConfig,
      SupportTokenStore tokenStore, Function0<String> agentId, SupportHttpGetClient httpClient,
      File stagingDir, DiagnosticLogger logger,
      Function1<? super File, Boolean> sqliteTrialOpen) {
    return new SupportReportDownloader(appConfig, tokenStore, agentId, httpClient, stagingDir, logger, sqliteTrialOpen);
  }
}
