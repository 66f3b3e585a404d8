/*
 * Builds ListConfigMaterializer objects from a database, a database opener and a diagnostic
 * logger. The constructor is private, so create() is the only way to make the factory, and it just
 * stores the three providers. Each get() asks the providers for a database, an opener and a
 * logger, in that order. It hands the three values to newInstance, which calls the constructor.
 * newInstance also lets a caller that already holds the three values build a materializer without
 * providers.
 */
package ru.taldaza.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;
import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.diagnostics.DiagnosticLogger;

public final class ListConfigMaterializer_Factory implements Factory<ListConfigMaterializer> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  private ListConfigMaterializer_Factory(Provider<WhiteboxDatabase> databaseProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider, Provider<DiagnosticLogger> loggerProvider) {
    this.databaseProvider = databaseProvider;
    this.openerProvider = openerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ListConfigMaterializer get() {
    // Nothing is kept between calls: each get() returns a new materializer. Whether its parts are
    // shared depends only on what the providers return.
    return newInstance(databaseProvider.get(), openerProvider.get(), loggerProvider.get());
  }

  public static ListConfigMaterializer_Factory create(Provider<WhiteboxDatabase> databaseProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider, Provider<DiagnosticLogger> loggerProvider) {
    return new ListConfigMaterializer_Factory(databaseProvider, openerProvider, loggerProvider);
  }

  public static ListConfigMaterializer newInstance(WhiteboxDatabase database,
      SqlDelightDatabaseOpener opener, DiagnosticLogger logger) {
    return new ListConfigMaterializer(database, opener, logger);
  }
}
