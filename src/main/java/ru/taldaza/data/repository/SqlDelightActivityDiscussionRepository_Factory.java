/*
 * Builds SqlDelightActivityDiscussionRepository instances, each wired to a
 * SqlDelightDatabaseOpener and a WhiteboxDatabaseHolder. get() resolves the opener provider and
 * then the holder provider, and forwards both to newInstance(), the one place the constructor is
 * called.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightActivityDiscussionRepository_Factory implements Factory<SqlDelightActivityDiscussionRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  /**
   * Private, so create() is the entry point; the two providers are kept as given without null
   * checks, so a null provider fails only inside get().
   */
  private SqlDelightActivityDiscussionRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightActivityDiscussionRepository get() {
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightActivityDiscussionRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightActivityDiscussionRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightActivityDiscussionRepository newInstance(
      SqlDelightDatabaseOpener opener, WhiteboxDatabaseHolder holder) {
    return new SqlDelightActivityDiscussionRepository(opener, holder);
  }
}
