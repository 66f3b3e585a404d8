/*
 * Supplies a BundleBuilder. create stores providers for a Context, a SqlDelightDatabaseOpener, a
 * WhiteboxDatabase and a DiagnosticLogger, and each get resolves them and passes them to
 * provideBundleBuilder. That method delegates to the module's shared INSTANCE and checks the
 * result.
 */
package ru.taldaza.supportreport.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;
import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.supportreport.BundleBuilder;

public final class SupportReportModule_ProvideBundleBuilderFactory implements Factory<BundleBuilder> {
  private final Provider<Context> contextProvider;

  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabase> databaseProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  private SupportReportModule_ProvideBundleBuilderFactory(Provider<Context> contextProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabase> databaseProvider, Provider<DiagnosticLogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.openerProvider = openerProvider;
    this.databaseProvider = databaseProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public BundleBuilder get() {
    // The providers are resolved on every get, in the parameter order of provideBundleBuilder;
    // whether each returns the same object every time depends on its own binding.
    return provideBundleBuilder(contextProvider.get(), openerProvider.get(), databaseProvider.get(), loggerProvider.get());
  }

  public static SupportReportModule_ProvideBundleBuilderFactory create(
      Provider<Context> contextProvider, Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabase> databaseProvider, Provider<DiagnosticLogger> loggerProvider) {
    return new SupportReportModule_ProvideBundleBuilderFactory(contextProvider, openerProvider, databaseProvider, loggerProvider);
  }

  public static BundleBuilder provideBundleBuilder(Context context,
      SqlDelightDatabaseOpener opener, WhiteboxDatabase database, DiagnosticLogger logger) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // no caller of get ever receives a null BundleBuilder; a non-null result is returned as is.
    return Preconditions.checkNotNullFromProvides(SupportReportModule.INSTANCE.provideBundleBuilder(context, opener, database, logger));
  }
}
