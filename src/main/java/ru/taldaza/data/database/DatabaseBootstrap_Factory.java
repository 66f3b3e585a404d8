/*
 * Builds DatabaseBootstrap objects for the Dagger graph from a Context, a DatabaseFileProvider and
 * a SqlDelightDatabaseOpener, each taken from its own provider. create() stores the three
 * providers, and get() pulls one value from each on every call. newInstance() is the single place
 * where the DatabaseBootstrap constructor is invoked, so callers holding plain objects can build
 * one without providers.
 */
package ru.taldaza.data.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.DatabaseFileProvider;

public final class DatabaseBootstrap_Factory implements Factory<DatabaseBootstrap> {
  private final Provider<Context> contextProvider;

  private final Provider<DatabaseFileProvider> fileProvider;

  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private DatabaseBootstrap_Factory(Provider<Context> contextProvider,
      Provider<DatabaseFileProvider> fileProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider) {
    this.contextProvider = contextProvider;
    this.fileProvider = fileProvider;
    this.openerProvider = openerProvider;
  }

  @Override
  public DatabaseBootstrap get() {
    // Each call resolves all three providers again, left to right, and returns a new
    // DatabaseBootstrap; the factory itself keeps no instance between calls.
    return newInstance(contextProvider.get(), fileProvider.get(), openerProvider.get());
  }

  public static DatabaseBootstrap_Factory create(Provider<Context> contextProvider,
      Provider<DatabaseFileProvider> fileProvider,
      Provider<SqlDelightDatabaseOpener> openerProvider) {
    return new DatabaseBootstrap_Factory(contextProvider, fileProvider, openerProvider);
  }

  public static DatabaseBootstrap newInstance(Context context, DatabaseFileProvider fileProvider,
      SqlDelightDatabaseOpener openerProvider) {
    return new DatabaseBootstrap(context, fileProvider, openerProvider);
  }
}
