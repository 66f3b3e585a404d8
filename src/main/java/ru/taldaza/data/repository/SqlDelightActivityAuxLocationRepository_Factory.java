/*
 * Creates SqlDelightActivityAuxLocationRepository instances from an opener and a
 * WhiteboxDatabaseHolder. create() stores both providers, and each get() reads the opener and then
 * the holder. Both values pass through newInstance() to the constructor, so every call returns a
 * fresh repository.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightActivityAuxLocationRepository_Factory implements Factory<SqlDelightActivityAuxLocationRepository> {
  /**
   * Read on every get(), so each repository gets whatever opener instance this provider yields at
   * that moment.
   */
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightActivityAuxLocationRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightActivityAuxLocationRepository get() {
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightActivityAuxLocationRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightActivityAuxLocationRepository_Factory(openerProvider, holderProvider);
  }

  /**
   * Lets a caller supply an opener and a holder directly, skipping the providers entirely.
   */
  public static SqlDelightActivityAuxLocationRepository newInstance(
      SqlDelightDatabaseOpener opener, WhiteboxDatabaseHolder holder) {
    return new SqlDelightActivityAuxLocationRepository(opener, holder);
  }
}
