/*
 * Produces SqlDelightPharmacyCardRepository objects for Dagger. It uses the same two inputs as the
 * other card repositories: an opener provider and a holder provider, stored by create. Each get
 * call resolves both providers and builds a repository through newInstance, so no instance is kept
 * or reused by the factory.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightPharmacyCardRepository_Factory implements Factory<SqlDelightPharmacyCardRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightPharmacyCardRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightPharmacyCardRepository get() {
    // Arguments are evaluated left to right, so the opener is obtained before the holder.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightPharmacyCardRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightPharmacyCardRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightPharmacyCardRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightPharmacyCardRepository(opener, holder);
  }
}
