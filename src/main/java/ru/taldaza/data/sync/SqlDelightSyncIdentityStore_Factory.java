/*
 * Builds SqlDelightSyncIdentityStore objects from a database opener and a database holder.
 * create() is the entry point, because the constructor is private, and it only stores the two
 * providers. Each get() reads the opener first and the holder second, then passes both to
 * newInstance, which calls the constructor, so every call returns a new store. newInstance also
 * serves callers that already have both values.
 */
package ru.taldaza.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightSyncIdentityStore_Factory implements Factory<SqlDelightSyncIdentityStore> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightSyncIdentityStore_Factory(Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightSyncIdentityStore get() {
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightSyncIdentityStore_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightSyncIdentityStore_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightSyncIdentityStore newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightSyncIdentityStore(opener, holder);
  }
}
