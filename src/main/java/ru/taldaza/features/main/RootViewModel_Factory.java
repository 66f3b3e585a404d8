/*
 * Builds RootViewModel instances for Dagger from eight providers covering session and credential
 * storage, the database file and holder, the sync client and metadata, the first-sync marker and
 * the support reporter action. create stores the providers, and get() resolves all of them on each
 * call. newInstance then passes the resolved values to the constructor in the same fixed order.
 */
package ru.taldaza.features.main;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.core.reporting.SupportReporterAction;
import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;
import ru.taldaza.data.sync.SyncMetadataStore;
import ru.taldaza.domain.DatabaseFileProvider;
import ru.taldaza.domain.FirstSyncMarker;
import ru.taldaza.domain.SessionStore;
import ru.taldaza.domain.SyncClient;

public final class RootViewModel_Factory implements Factory<RootViewModel> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<SecureCredentialStore> secureCredentialStoreProvider;

  private final Provider<DatabaseFileProvider> databaseFileProvider;

  private final Provider<WhiteboxDatabaseHolder> databaseHolderProvider;

  private final Provider<SyncClient> syncClientProvider;

  private final Provider<SupportReporterAction> supportReporterActionProvider;

  private final Provider<FirstSyncMarker> firstSyncMarkerProvider;

  private final Provider<SyncMetadataStore> syncMetadataStoreProvider;

  /**
   * Private, so instances come only through create. No argument is null-checked here, so a null
   * provider shows up only later as a NullPointerException inside get().
   */
  private RootViewModel_Factory(Provider<SessionStore> sessionStoreProvider,
      Provider<SecureCredentialStore> secureCredentialStoreProvider,
      Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<WhiteboxDatabaseHolder> databaseHolderProvider,
      Provider<SyncClient> syncClientProvider,
      Provider<SupportReporterAction> supportReporterActionProvider,
      Provider<FirstSyncMarker> firstSyncMarkerProvider,
      Provider<SyncMetadataStore> syncMetadataStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.secureCredentialStoreProvider = secureCredentialStoreProvider;
    this.databaseFileProvider = databaseFileProvider;
    this.databaseHolderProvider = databaseHolderProvider;
    this.syncClientProvider = syncClientProvider;
    this.supportReporterActionProvider = supportReporterActionProvider;
    this.firstSyncMarkerProvider = firstSyncMarkerProvider;
    this.syncMetadataStoreProvider = syncMetadataStoreProvider;
  }

  /**
   * Java evaluates the arguments left to right, so sessionStoreProvider is resolved first and
   * syncMetadataStoreProvider last. A provider whose get() has side effects or throws does so in
   * that order. For example, a throw from the fifth provider (the sync client) leaves the sixth
   * through eighth unresolved, and no RootViewModel is built. Each successful call returns a new
   * RootViewModel.
   */
  @Override
  public RootViewModel get() {
    return newInstance(sessionStoreProvider.get(), secureCredentialStoreProvider.get(), databaseFileProvider.get(), databaseHolderProvider.get(), syncClientProvider.get(), supportReporterActionProvider.get(), firstSyncMarkerProvider.get(), syncMetadataStoreProvider.get());
  }

  public static RootViewModel_Factory create(Provider<SessionStore> sessionStoreProvider,
      Provider<SecureCredentialStore> secureCredentialStoreProvider,
      Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<WhiteboxDatabaseHolder> databaseHolderProvider,
      Provider<SyncClient> syncClientProvider,
      Provider<SupportReporterAction> supportReporterActionProvider,
      Provider<FirstSyncMarker> firstSyncMarkerProvider,
      Provider<SyncMetadataStore> syncMetadataStoreProvider) {
    return new RootViewModel_Factory(sessionStoreProvider, secureCredentialStoreProvider, databaseFileProvider, databaseHolderProvider, syncClientProvider, supportReporterActionProvider, firstSyncMarkerProvider, syncMetadataStoreProvider);
  }

  /**
   * Builds a RootViewModel directly from already resolved values, skipping the providers. get()
   * routes through here, so both paths construct it the same way, with arguments passed to the
   * constructor unchanged and in the listed order.
   */
  public static RootViewModel newInstance(SessionStore sessionStore,
      SecureCredentialStore secureCredentialStore, DatabaseFileProvider databaseFileProvider,
      WhiteboxDatabaseHolder databaseHolder, SyncClient syncClient,
      SupportReporterAction supportReporterAction, FirstSyncMarker firstSyncMarker,
      SyncMetadataStore syncMetadataStore) {
    return new RootViewModel(sessionStore, secureCredentialStore, databaseFileProvider, databaseHolder, syncClient, supportReporterAction, firstSyncMarker, syncMetadataStore);
  }
}
