/*
 * Builds SqlDelightContactListRepository objects for Dagger. The factory wraps one holder provider
 * from create, asks it for a holder on every get, and passes that holder to newInstance, which
 * calls the repository constructor.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightContactListRepository_Factory implements Factory<SqlDelightContactListRepository> {
  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightContactListRepository_Factory(Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightContactListRepository get() {
    // The factory keeps no cached instance, so two get calls give two distinct repositories, even
    // if they receive the same holder.
    return newInstance(holderProvider.get());
  }

  public static SqlDelightContactListRepository_Factory create(
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightContactListRepository_Factory(holderProvider);
  }

  public static SqlDelightContactListRepository newInstance(WhiteboxDatabaseHolder holder) {
    return new SqlDelightContactListRepository(holder);
  }
}
