/*
 * Provides SqlDelightActivityCancellationReasonRepository objects over a WhiteboxDatabase read
 * from the stored provider on each get(). newInstance() is where the constructor is called, so it
 * also works with a database obtained elsewhere.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;

public final class SqlDelightActivityCancellationReasonRepository_Factory implements Factory<SqlDelightActivityCancellationReasonRepository> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  private SqlDelightActivityCancellationReasonRepository_Factory(
      Provider<WhiteboxDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SqlDelightActivityCancellationReasonRepository get() {
    // Each call builds a new repository; the factory holds only the provider, never a repository.
    return newInstance(databaseProvider.get());
  }

  public static SqlDelightActivityCancellationReasonRepository_Factory create(
      Provider<WhiteboxDatabase> databaseProvider) {
    return new SqlDelightActivityCancellationReasonRepository_Factory(databaseProvider);
  }

  public static SqlDelightActivityCancellationReasonRepository newInstance(
      WhiteboxDatabase database) {
    return new SqlDelightActivityCancellationReasonRepository(database);
  }
}
