/*
 * Creates SqlDelightPersonRepository instances for Dagger. create records a database-opener
 * provider and a holder provider. get asks each for a value and passes the pair to newInstance,
 * which runs the constructor. Because get never caches, each request makes a new repository from
 * whatever the providers return at that moment.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightPersonRepository_Factory implements Factory<SqlDelightPersonRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightPersonRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightPersonRepository get() {
    // The opener provider is always called before the holder provider here.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightPersonRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightPersonRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightPersonRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightPersonRepository(opener, holder);
  }
}
