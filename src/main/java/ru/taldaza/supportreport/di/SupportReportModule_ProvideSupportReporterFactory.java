/*
 * Assembles a SupportReporterImpl from ten dependencies. create stores ten providers, and each get
 * resolves them all and passes them, in a fixed order, to provideSupportReporter, which calls
 * SupportReportModule.INSTANCE and rejects a null result. The dependencies cover the app context,
 * database access through both the opener and the WhiteboxDatabase, configuration and version
 * data, logging, report upload, credential storage, sync metadata and the database file.
 */
package ru.taldaza.supportreport.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.data.WhiteboxDatabase;
import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.sync.SyncMetadataStore;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.domain.AppConfigProvider;
import ru.taldaza.domain.AppVersionProvider;
import ru.taldaza.domain.DatabaseFileProvider;
import ru.taldaza.supportreport.ReportUploader;
import ru.taldaza.supportreport.SupportReporterImpl;

public final class SupportReportModule_ProvideSupportReporterFactory implements Factory<SupportReporterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabase> databaseProvider;

  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  private final Provider<ReportUploader> uploaderProvider;

  private final Provider<SecureCredentialStore> credentialStoreProvider;

  private final Provider<AppVersionProvider> appVersionProvider;

  private final Provider<SyncMetadataStore> syncMetadataStoreProvider;

  private final Provider<DatabaseFileProvider> databaseFileProvider;

  /**
   * The constructor is private, so instances come only from create; its parameter order matches
   * both the argument list in get and the module method's signature.
   */
  private SupportReportModule_ProvideSupportReporterFactory(Provider<Context> contextProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabase> databaseProvider, Provider<AppConfigProvider> appConfigProvider,
      Provider<DiagnosticLogger> loggerProvider, Provider<ReportUploader> uploaderProvider,
      Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<AppVersionProvider> appVersionProvider,
      Provider<SyncMetadataStore> syncMetadataStoreProvider,
      Provider<DatabaseFileProvider> databaseFileProvider) {
    this.contextProvider = contextProvider;
    this.openerProvider = openerProvider;
    this.databaseProvider = databaseProvider;
    this.appConfigProvider = appConfigProvider;
    this.loggerProvider = loggerProvider;
    this.uploaderProvider = uploaderProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.appVersionProvider = appVersionProvider;
    this.syncMetadataStoreProvider = syncMetadataStoreProvider;
    this.databaseFileProvider = databaseFileProvider;
  }

  @Override
  public SupportReporterImpl get() {
    // Every get resolves all ten providers, in the order listed, before the module method runs. A
    // provider that throws stops construction, and whether each dependency is shared across calls
    // is decided by its own binding.
    return provideSupportReporter(contextProvider.get(), openerProvider.get(), databaseProvider.get(), appConfigProvider.get(), loggerProvider.get(), uploaderProvider.get(), credentialStoreProvider.get(), appVersionProvider.get(), syncMetadataStoreProvider.get(), databaseFileProvider.get());
  }

  public static SupportReportModule_ProvideSupportReporterFactory create(
      Provider<Context> contextProvider, Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabase> databaseProvider, Provider<AppConfigProvider> appConfigProvider,
      Provider<DiagnosticLogger> loggerProvider, Provider<ReportUploader> uploaderProvider,
      Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<AppVersionProvider> appVersionProvider,
      Provider<SyncMetadataStore> syncMetadataStoreProvider,
      Provider<DatabaseFileProvider> databaseFileProvider) {
    // create performs no null checks on the providers; a null provider would only surface when get
    // dereferences it.
    return new SupportReportModule_ProvideSupportReporterFactory(contextProvider, openerProvider, databaseProvider, appConfigProvider, loggerProvider, uploaderProvider, credentialStoreProvider, appVersionProvider, syncMetadataStoreProvider, databaseFileProvider);
  }

  /**
   * This can be used without the factory when all ten dependencies are already at hand.
   */
  public static SupportReporterImpl provideSupportReporter(Context context,
      SqlDelightDatabaseOpener opener, WhiteboxDatabase database, AppConfigProvider appConfig,
      DiagnosticLogger logger, ReportUploader uploader, SecureCredentialStore credentialStore,
      AppVersionProvider appVersion, SyncMetadataStore syncMetadataStore,
      DatabaseFileProvider databaseFile) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers of get never receive a null SupportReporterImpl.
    return Preconditions.checkNotNullFromProvides(SupportReportModule.INSTANCE.provideSupportReporter(context, opener, database, appConfig, logger, uploader, credentialStore, appVersion, syncMetadataStore, databaseFile));
  }
}
