/*
 * Builds SqlDelightActivityUniqueIdReading objects from a WhiteboxDatabase that is resolved from
 * the stored provider on every get() call and passed to the constructor through newInstance().
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;

public final class SqlDelightActivityUniqueIdReading_Factory implements Factory<SqlDelightActivityUniqueIdReading> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  private SqlDelightActivityUniqueIdReading_Factory(Provider<WhiteboxDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SqlDelightActivityUniqueIdReading get() {
    // No state beyond the provider is kept, so every call returns a new reader built from the
    // database the provider yields at that time.
    return newInstance(databaseProvider.get());
  }

  public static SqlDelightActivityUniqueIdReading_Factory create(
      Provider<WhiteboxDatabase> databaseProvider) {
    return new SqlDelightActivityUniqueIdReading_Factory(databaseProvider);
  }

  public static SqlDelightActivityUniqueIdReading newInstance(WhiteboxDatabase database) {
    return new SqlDelightActivityUniqueIdReading(database);
  }
}
