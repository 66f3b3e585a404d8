/*
 * Builds SqlDelightCompanyRepository objects for Dagger. The single holder provider is captured by
 * create and read on each get, and newInstance turns the resulting holder into a repository.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightCompanyRepository_Factory implements Factory<SqlDelightCompanyRepository> {
  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightCompanyRepository_Factory(Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightCompanyRepository get() {
    // The holder provider is called anew on each request, so the factory itself caches nothing and
    // returns a fresh repository every time.
    return newInstance(holderProvider.get());
  }

  public static SqlDelightCompanyRepository_Factory create(
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightCompanyRepository_Factory(holderProvider);
  }

  public static SqlDelightCompanyRepository newInstance(WhiteboxDatabaseHolder holder) {
    return new SqlDelightCompanyRepository(holder);
  }
}
