/*
 * Builds SqlDelightClientRepository objects for Dagger. create keeps a provider of the database
 * holder, and each get call asks that provider for a holder and hands it to newInstance, which
 * runs the repository constructor.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightClientRepository_Factory implements Factory<SqlDelightClientRepository> {
  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightClientRepository_Factory(Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightClientRepository get() {
    // Every call constructs a new repository. Whether the holder is shared between them depends
    // only on the provider.
    return newInstance(holderProvider.get());
  }

  public static SqlDelightClientRepository_Factory create(
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightClientRepository_Factory(holderProvider);
  }

  public static SqlDelightClientRepository newInstance(WhiteboxDatabaseHolder holder) {
    return new SqlDelightClientRepository(holder);
  }
}
