/*
 * Exposes a SqlDelightSyncIdentityStore under the SyncIdentityStore interface. get() resolves the
 * concrete store from its Provider and passes it through AuthModule.provideSyncIdentityStore, so
 * anyone asking for the interface receives whatever that module method returns for the concrete
 * store.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.security.SyncIdentityStore;
import ru.taldaza.data.sync.SqlDelightSyncIdentityStore;

public final class AuthModule_ProvideSyncIdentityStoreFactory implements Factory<SyncIdentityStore> {
  private final Provider<SqlDelightSyncIdentityStore> implProvider;

  private AuthModule_ProvideSyncIdentityStoreFactory(
      Provider<SqlDelightSyncIdentityStore> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public SyncIdentityStore get() {
    // The concrete store is resolved anew on every call; whether it is the same instance each time
    // depends on the Provider given to create().
    return provideSyncIdentityStore(implProvider.get());
  }

  public static AuthModule_ProvideSyncIdentityStoreFactory create(
      Provider<SqlDelightSyncIdentityStore> implProvider) {
    return new AuthModule_ProvideSyncIdentityStoreFactory(implProvider);
  }

  public static SyncIdentityStore provideSyncIdentityStore(SqlDelightSyncIdentityStore impl) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideSyncIdentityStore(impl));
  }
}
