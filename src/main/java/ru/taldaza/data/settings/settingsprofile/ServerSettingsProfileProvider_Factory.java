/*
 * Builds ServerSettingsProfileProvider objects for Dagger from four providers: a wrapped bundled
 * profile provider, a SqlDelight database opener, the database holder and a diagnostic logger.
 * create stores the providers. Each get resolves all four in constructor order and passes them to
 * newInstance, which always constructs a new object. The wrapped dependency is requested as the
 * concrete BundledSettingsProfileProvider class rather than an interface, so the graph must supply
 * that class. Its own factory in this package builds it without arguments.
 */
package ru.taldaza.data.settings.settingsprofile;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;
import ru.taldaza.diagnostics.DiagnosticLogger;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServerSettingsProfileProvider_Factory implements Factory<ServerSettingsProfileProvider> {
  // Typed as the concrete bundled class, so a different profile source cannot be substituted here
  // without changing this type and newInstance.
  private final Provider<BundledSettingsProfileProvider> wrappedProvider;

  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  private ServerSettingsProfileProvider_Factory(
      Provider<BundledSettingsProfileProvider> wrappedProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    this.wrappedProvider = wrappedProvider;
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
    this.loggerProvider = loggerProvider;
  }

  // All four providers are resolved on every call, so each new ServerSettingsProfileProvider gets
  // whatever instances the providers return at that moment.
  @Override
  public ServerSettingsProfileProvider get() {
    return newInstance(wrappedProvider.get(), openerProvider.get(), holderProvider.get(), loggerProvider.get());
  }

  public static ServerSettingsProfileProvider_Factory create(
      Provider<BundledSettingsProfileProvider> wrappedProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    return new ServerSettingsProfileProvider_Factory(wrappedProvider, openerProvider, holderProvider, loggerProvider);
  }

  // Parameter order here defines the order get must follow: wrapped, opener, holder, then logger.
  public static ServerSettingsProfileProvider newInstance(BundledSettingsProfileProvider wrapped,
      SqlDelightDatabaseOpener opener, WhiteboxDatabaseHolder holder,
      DiagnosticLogger diagnosticLogger) {
    return new ServerSettingsProfileProvider(wrapped, opener, holder, diagnosticLogger);
  }
}
