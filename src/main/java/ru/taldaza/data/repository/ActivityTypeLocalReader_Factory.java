/*
 * Supplies ActivityTypeLocalReader objects that take both a SqlDelightDatabaseOpener and a
 * WhiteboxDatabaseHolder. On each call, get() resolves the opener provider before the holder
 * provider and hands both to newInstance(), which calls the constructor. Nothing is cached between
 * calls.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class ActivityTypeLocalReader_Factory implements Factory<ActivityTypeLocalReader> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private ActivityTypeLocalReader_Factory(Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.openerProvider = openerProvider;
    this.holderProvider = holderProvider;
  }

  @Override
  public ActivityTypeLocalReader get() {
    return newInstance(openerProvider.get(), holderProvider.get());
  }

  public static ActivityTypeLocalReader_Factory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new ActivityTypeLocalReader_Factory(openerProvider, holderProvider);
  }

  /**
   * The opener comes first and the holder second, matching the constructor; since the two types
   * differ, swapping the arguments would not compile.
   */
  public static ActivityTypeLocalReader newInstance(SqlDelightDatabaseOpener opener,
      WhiteboxDatabaseHolder holder) {
    return new ActivityTypeLocalReader(opener, holder);
  }
}
