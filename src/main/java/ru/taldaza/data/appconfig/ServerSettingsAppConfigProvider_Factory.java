/*
 * Supplies ServerSettingsAppConfigProvider objects to Dagger, built from a
 * HardcodedAppConfigProvider, an SqlDelightDatabaseOpener, a WhiteboxDatabaseHolder and a
 * DiagnosticLogger. create() stores the four providers. get() resolves them in that order and
 * passes the results to newInstance(), yielding a new object per call.
 */
package ru.taldaza.data.appconfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;
import ru.taldaza.diagnostics.DiagnosticLogger;

public final class ServerSettingsAppConfigProvider_Factory implements Factory<ServerSettingsAppConfigProvider> {
  private final Provider<HardcodedAppConfigProvider> wrappedProvider;

  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  private ServerSettingsAppConfigProvider_Factory(
      Provider<HardcodedAppConfigProvider> wrappedProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    this.wrappedProvider = wrappedProvider;
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ServerSettingsAppConfigProvider get() {
    // The four provider calls run left to right, with wrappedProvider first and loggerProvider
    // last. If one throws, none after it runs and no object is built.
    return newInstance(wrappedProvider.get(), openerProvider.get(), holderProvider.get(), loggerProvider.get());
  }

  public static ServerSettingsAppConfigProvider_Factory create(
      Provider<HardcodedAppConfigProvider> wrappedProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    return new ServerSettingsAppConfigProvider_Factory(wrappedProvider, openerProvider, holderProvider, loggerProvider);
  }

  /**
   * Passes the values through unchanged in the constructor's order, so callers with already built
   * parts can use it directly.
   */
  public static ServerSettingsAppConfigProvider newInstance(HardcodedAppConfigProvider wrapped,
      SqlDelightDatabaseOpener opener, WhiteboxDatabaseHolder holder, DiagnosticLogger logger) {
    return new ServerSettingsAppConfigProvider(wrapped, opener, holder, logger);
  }
}
