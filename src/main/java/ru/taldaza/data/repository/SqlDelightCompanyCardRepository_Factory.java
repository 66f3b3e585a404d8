/*
 * Produces SqlDelightCompanyCardRepository objects for Dagger from two providers, one for the
 * database opener and one for the holder. create captures the providers. Each get resolves both
 * and forwards them to newInstance, which holds the only constructor call. Every get therefore
 * builds a new repository, while the opener and holder may be shared through the providers.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightCompanyCardRepository_Factory implements Factory<SqlDelightCompanyCardRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightCompanyCardRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightCompanyCardRepository get() {
    // The opener is fetched first and the holder second, following Java's left-to-right argument
    // evaluation.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightCompanyCardRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightCompanyCardRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightCompanyCardRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightCompanyCardRepository(opener, holder);
  }
}
