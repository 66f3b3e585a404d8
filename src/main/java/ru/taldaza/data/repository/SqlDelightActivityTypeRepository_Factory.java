/*
 * Supplies SqlDelightActivityTypeRepository instances over a WhiteboxDatabase. Each get() reads
 * the database provider and builds a new repository through newInstance(), which holds the single
 * constructor call.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;

public final class SqlDelightActivityTypeRepository_Factory implements Factory<SqlDelightActivityTypeRepository> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  private SqlDelightActivityTypeRepository_Factory(Provider<WhiteboxDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SqlDelightActivityTypeRepository get() {
    return newInstance(databaseProvider.get());
  }

  public static SqlDelightActivityTypeRepository_Factory create(
      Provider<WhiteboxDatabase> databaseProvider) {
    return new SqlDelightActivityTypeRepository_Factory(databaseProvider);
  }

  /**
   * Usable without the provider, for example when a database is already in hand.
   */
  public static SqlDelightActivityTypeRepository newInstance(WhiteboxDatabase database) {
    return new SqlDelightActivityTypeRepository(database);
  }
}
