/*
 * Supplies SqlDelightQuizRepository instances to Dagger. create keeps an opener provider and a
 * holder provider. get resolves the two and passes them to newInstance, which invokes the
 * repository constructor. newInstance can be called directly with existing objects, bypassing the
 * providers entirely.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightQuizRepository_Factory implements Factory<SqlDelightQuizRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightQuizRepository_Factory(Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightQuizRepository get() {
    // Each call queries the opener provider first and the holder provider second, then returns a
    // newly built repository.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightQuizRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightQuizRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightQuizRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightQuizRepository(opener, holder);
  }
}
