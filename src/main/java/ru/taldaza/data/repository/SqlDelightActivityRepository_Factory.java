/*
 * Produces SqlDelightActivityRepository instances from a SqlDelightDatabaseOpener and a
 * WhiteboxDatabaseHolder. Each get() reads both providers captured by create(), opener first, and
 * newInstance() forwards the values to the constructor.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightActivityRepository_Factory implements Factory<SqlDelightActivityRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightActivityRepository_Factory(Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightActivityRepository get() {
    // Each call returns a fresh repository; any sharing of the opener or holder between
    // repositories comes from the providers, not from this factory.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightActivityRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightActivityRepository_Factory(openerProvider, holderProvider);
  }

  /**
   * Static, so callers can build the repository from objects they already hold.
   */
  public static SqlDelightActivityRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightActivityRepository(opener, holder);
  }
}
