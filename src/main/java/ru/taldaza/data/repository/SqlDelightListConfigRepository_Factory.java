/*
 * Builds SqlDelightListConfigRepository objects for Dagger. Unlike the holder-based factories, it
 * takes a provider of WhiteboxDatabase itself plus a provider of a File used as the defaults root.
 * Both are captured by create, resolved on every get, and passed to newInstance for construction.
 */
package ru.taldaza.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.io.File;

import ru.taldaza.data.WhiteboxDatabase;

public final class SqlDelightListConfigRepository_Factory implements Factory<SqlDelightListConfigRepository> {
  private final Provider<WhiteboxDatabase> databaseProvider;

  private final Provider<File> defaultsRootProvider;

  private SqlDelightListConfigRepository_Factory(Provider<WhiteboxDatabase> databaseProvider,
      Provider<File> defaultsRootProvider) {
    this.databaseProvider = databaseProvider;
    this.defaultsRootProvider = defaultsRootProvider;
  }

  @Override
  public SqlDelightListConfigRepository get() {
    // The database is obtained before the defaults directory, and each call returns a new
    // repository.
    return newInstance(databaseProvider.get(), defaultsRootProvider.get());
  }

  public static SqlDelightListConfigRepository_Factory create(
      Provider<WhiteboxDatabase> databaseProvider, Provider<File> defaultsRootProvider) {
    return new SqlDelightListConfigRepository_Factory(databaseProvider, defaultsRootProvider);
  }

  /**
   * The File is forwarded as given. This code does not check whether it exists or is a directory.
   */
  public static SqlDelightListConfigRepository newInstance(WhiteboxDatabase database,
      File defaultsRoot) {
    return new SqlDelightListConfigRepository(database, defaultsRoot);
  }
}
