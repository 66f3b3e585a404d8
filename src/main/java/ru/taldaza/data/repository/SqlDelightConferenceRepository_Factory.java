/*
 * Creates SqlDelightConferenceRepository instances for Dagger from an opener provider and a holder
 * provider. create is the only way to build the factory because the constructor is private. get
 * resolves both providers on each call and delegates to newInstance, which constructs the
 * repository from the two resolved values.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightConferenceRepository_Factory implements Factory<SqlDelightConferenceRepository> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightConferenceRepository_Factory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightConferenceRepository get() {
    // The opener is resolved before the holder, by Java's left-to-right argument order. A new
    // repository results every time.
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static SqlDelightConferenceRepository_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightConferenceRepository_Factory(openerProvider, holderProvider);
  }

  public static SqlDelightConferenceRepository newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new SqlDelightConferenceRepository(opener, holder);
  }
}
