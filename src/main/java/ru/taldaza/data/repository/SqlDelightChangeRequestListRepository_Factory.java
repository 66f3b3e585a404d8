/*
 * Creates SqlDelightChangeRequestListRepository objects around a WhiteboxDatabaseHolder. create()
 * stores the holder provider, and each get() reads it and calls the constructor through
 * newInstance().
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightChangeRequestListRepository_Factory implements Factory<SqlDelightChangeRequestListRepository> {
  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightChangeRequestListRepository_Factory(
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightChangeRequestListRepository get() {
    return newInstance(holderProvider.get());
  }

  public static SqlDelightChangeRequestListRepository_Factory create(
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightChangeRequestListRepository_Factory(holderProvider);
  }

  /**
   * Static entry point that skips providers, so a caller holding a WhiteboxDatabaseHolder can
   * build the repository directly; no instance is cached anywhere in this class.
   */
  public static SqlDelightChangeRequestListRepository newInstance(WhiteboxDatabaseHolder holder) {
    return new SqlDelightChangeRequestListRepository(holder);
  }
}
