/*
 * Supplies SqlDelightClientToActivityRepository instances to Dagger. create stores providers for
 * the database opener and the holder. Each get pulls one value from each provider and passes both
 * to newInstance, which calls the repository constructor. Callers that already have an opener and
 * a holder can call newInstance directly and skip the providers.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightClientToActivityRepository_Factory implements Factory<SqlDelightClientToActivityRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightClientToActivityRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightClientToActivityRepository get() {
    // Java evaluates arguments left to right, so the opener provider is queried before the holder
    // provider. Each call yields a separate repository object.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightClientToActivityRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightClientToActivityRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightClientToActivityRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightClientToActivityRepository(opener, holder);
  }
}
