/*
 * Builds SqlDelightReferenceRepository instances on top of a WhiteboxDatabase, which get() reads
 * from its provider on every call before passing it to the constructor through newInstance().
 */
package ru.taldaza.data.reference;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;

public final class SqlDelightReferenceRepository_Factory implements Factory<SqlDelightReferenceRepository> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  private SqlDelightReferenceRepository_Factory(Provider<WhiteboxDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SqlDelightReferenceRepository get() {
    return newInstance(databaseProvider.get());
  }

  public static SqlDelightReferenceRepository_Factory create(
      Provider<WhiteboxDatabase> databaseProvider) {
    return new SqlDelightReferenceRepository_Factory(databaseProvider);
  }

  /**
   * Static, so callers that already hold a WhiteboxDatabase can build the repository without
   * wrapping it in a provider.
   */
  public static SqlDelightReferenceRepository newInstance(WhiteboxDatabase database) {
    return new SqlDelightReferenceRepository(database);
  }
}
