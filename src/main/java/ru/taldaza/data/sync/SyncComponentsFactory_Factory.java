/*
 * Makes SyncComponentsFactory objects from the same two inputs the identity store takes, an opener
 * and a database holder. create() keeps the two providers without calling them. get() fetches the
 * opener, then the holder, on every call and forwards them to newInstance. No
 * SyncComponentsFactory is reused here; any sharing of its parts comes only from what the
 * providers return.
 */
package ru.taldaza.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SyncComponentsFactory_Factory implements Factory<SyncComponentsFactory> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SyncComponentsFactory_Factory(Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SyncComponentsFactory get() {
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SyncComponentsFactory_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SyncComponentsFactory_Factory(openerProvider, holderProvider);
  }

  public static SyncComponentsFactory newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SyncComponentsFactory(opener, holder);
  }
}
