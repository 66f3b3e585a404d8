/*
 * Creates SqlDelightActivitySubTypeRepository objects backed by a WhiteboxDatabase, which get()
 * reads from its provider on each call and passes to the constructor through newInstance().
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;

public final class SqlDelightActivitySubTypeRepository_Factory implements Factory<SqlDelightActivitySubTypeRepository> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  /**
   * Private, so only create() constructs this factory; the provider is stored as given, so a null
   * one surfaces as a NullPointerException at get().
   */
  private SqlDelightActivitySubTypeRepository_Factory(Provider<WhiteboxDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SqlDelightActivitySubTypeRepository get() {
    return newInstance(databaseProvider.get());
  }

  public static SqlDelightActivitySubTypeRepository_Factory create(
      Provider<WhiteboxDatabase> databaseProvider) {
    return new SqlDelightActivitySubTypeRepository_Factory(databaseProvider);
  }

  public static SqlDelightActivitySubTypeRepository newInstance(WhiteboxDatabase database) {
    return new SqlDelightActivitySubTypeRepository(database);
  }
}
