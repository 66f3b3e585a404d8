/*
 * Provides SqlDelightCRStatusReasonRepository instances that take a WhiteboxDatabaseHolder rather
 * than a database. get() reads the holder from its provider on each call and passes it to the
 * constructor through newInstance().
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.database.WhiteboxDatabaseHolder;

public final class SqlDelightCRStatusReasonRepository_Factory implements Factory<SqlDelightCRStatusReasonRepository> {
  private final Provider<WhiteboxDatabaseHolder> holderProvider;

  private SqlDelightCRStatusReasonRepository_Factory(
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public SqlDelightCRStatusReasonRepository get() {
    // Each call constructs a fresh repository around the holder instance the provider returns at
    // that moment.
    return newInstance(holderProvider.get());
  }

  public static SqlDelightCRStatusReasonRepository_Factory create(
      Provider<WhiteboxDatabaseHolder> holderProvider) {
    return new SqlDelightCRStatusReasonRepository_Factory(holderProvider);
  }

  public static SqlDelightCRStatusReasonRepository newInstance(WhiteboxDatabaseHolder holder) {
    return new SqlDelightCRStatusReasonRepository(holder);
  }
}
