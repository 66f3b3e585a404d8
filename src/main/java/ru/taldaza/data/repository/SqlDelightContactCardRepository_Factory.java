/*
 * Supplies SqlDelightContactCardRepository objects to Dagger. create saves providers for the
 * database opener and the holder. get resolves them and routes the pair through newInstance into
 * the repository constructor. Since get always calls new, repositories are never reused by this
 * factory. Any sharing happens only inside what the providers return.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightContactCardRepository_Factory implements Factory<SqlDelightContactCardRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightContactCardRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightContactCardRepository get() {
    // The providers are read in parameter order, opener then holder, each time get runs.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightContactCardRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightContactCardRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightContactCardRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightContactCardRepository(opener, holder);
  }
}
