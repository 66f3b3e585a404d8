/*
 * Supplies SqlDelightActivityForEditRepository objects over a WhiteboxDatabase. create() keeps the
 * database provider, and each get() reads it and constructs a new repository through
 * newInstance().
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;

public final class SqlDelightActivityForEditRepository_Factory implements Factory<SqlDelightActivityForEditRepository> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  private SqlDelightActivityForEditRepository_Factory(Provider<WhiteboxDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SqlDelightActivityForEditRepository get() {
    // Nothing is cached, so two calls return two distinct repositories, which share one database
    // object only if the provider returns the same one.
    return newInstance(databaseProvider.get());
  }

  public static SqlDelightActivityForEditRepository_Factory create(
      Provider<WhiteboxDatabase> databaseProvider) {
    return new SqlDelightActivityForEditRepository_Factory(databaseProvider);
  }

  public static SqlDelightActivityForEditRepository newInstance(WhiteboxDatabase database) {
    return new SqlDelightActivityForEditRepository(database);
  }
}
