/*
 * Produces WhiteboxDatabaseHolder instances that wrap a SqlDelightDatabaseOpener taken from the
 * stored provider on each get() call.
 */
package ru.taldaza.data.database;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WhiteboxDatabaseHolder_Factory implements Factory<WhiteboxDatabaseHolder> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private WhiteboxDatabaseHolder_Factory(Provider<SqlDelightDatabaseOpener> openerProvider) {
    this.openerProvider = openerProvider;
  }

  @Override
  public WhiteboxDatabaseHolder get() {
    // The opener is fetched on each call, so every holder receives whatever instance the opener
    // provider currently yields.
    return newInstance(openerProvider.get());
  }

  public static WhiteboxDatabaseHolder_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider) {
    return new WhiteboxDatabaseHolder_Factory(openerProvider);
  }

  public static WhiteboxDatabaseHolder newInstance(SqlDelightDatabaseOpener opener) {
    return new WhiteboxDatabaseHolder(opener);
  }
}
