/*
 * Creates SqlDelightDatabaseOpener objects from a Context, a DatabaseFileProvider and a
 * DiagnosticEventEmitter. create() captures the three providers, and get() resolves them in that
 * order on every call. newInstance() passes the values to the constructor, so other wiring or
 * tests can build an opener from plain objects without providers.
 */
package ru.taldaza.data.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticEventEmitter;
import ru.taldaza.domain.DatabaseFileProvider;

public final class SqlDelightDatabaseOpener_Factory implements Factory<SqlDelightDatabaseOpener> {
  private final Provider<Context> contextProvider;

  private final Provider<DatabaseFileProvider> fileProvider;

  /**
   * Stored without a null check, like the other two providers; a null provider shows up only as a
   * NullPointerException when get() runs.
   */
  private final Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider;

  private SqlDelightDatabaseOpener_Factory(Provider<Context> contextProvider,
      Provider<DatabaseFileProvider> fileProvider,
      Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider) {
    this.contextProvider = contextProvider;
    this.fileProvider = fileProvider;
    this.diagnosticEventEmitterProvider = diagnosticEventEmitterProvider;
  }

  @Override
  public SqlDelightDatabaseOpener get() {
    // Nothing is cached here: two get() calls give two openers, each built from whatever the
    // providers return at that moment.
    return newInstance(contextProvider.get(), fileProvider.get(), diagnosticEventEmitterProvider.get());
  }

  public static SqlDelightDatabaseOpener_Factory create(Provider<Context> contextProvider,
      Provider<DatabaseFileProvider> fileProvider,
      Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider) {
    return new SqlDelightDatabaseOpener_Factory(contextProvider, fileProvider, diagnosticEventEmitterProvider);
  }

  public static SqlDelightDatabaseOpener newInstance(Context context,
      DatabaseFileProvider fileProvider, DiagnosticEventEmitter diagnosticEventEmitter) {
    return new SqlDelightDatabaseOpener(context, fileProvider, diagnosticEventEmitter);
  }
}
