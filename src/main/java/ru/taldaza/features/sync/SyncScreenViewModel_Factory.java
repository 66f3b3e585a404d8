/*
 * Builds SyncScreenViewModel instances from four providers. create keeps the providers, and each
 * get call takes a SyncClient, a FirstSyncMarker, a SupportReporterAction and a
 * SyncStageStreamProvider from them and hands them to newInstance, which calls the constructor.
 * Callers that already hold these dependencies can call newInstance directly.
 */
package ru.taldaza.features.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.core.reporting.SupportReporterAction;
import ru.taldaza.domain.FirstSyncMarker;
import ru.taldaza.domain.SyncClient;

public final class SyncScreenViewModel_Factory implements Factory<SyncScreenViewModel> {
  private final Provider<SyncClient> syncClientProvider;

  private final Provider<FirstSyncMarker> firstSyncMarkerProvider;

  private final Provider<SupportReporterAction> supportReporterActionProvider;

  /**
   * This is a Provider of SyncStageStreamProvider; get passes the resolved SyncStageStreamProvider
   * object to the view model, not this wrapper.
   */
  private final Provider<SyncStageStreamProvider> stageStreamProvider;

  private SyncScreenViewModel_Factory(Provider<SyncClient> syncClientProvider,
      Provider<FirstSyncMarker> firstSyncMarkerProvider,
      Provider<SupportReporterAction> supportReporterActionProvider,
      Provider<SyncStageStreamProvider> stageStreamProvider) {
    this.syncClientProvider = syncClientProvider;
    this.firstSyncMarkerProvider = firstSyncMarkerProvider;
    this.supportReporterActionProvider = supportReporterActionProvider;
    this.stageStreamProvider = stageStreamProvider;
  }

  @Override
  public SyncScreenViewModel get() {
    // Each get resolves all four providers anew, in constructor order; whether they return shared
    // or new objects depends on their own bindings.
    return newInstance(syncClientProvider.get(), firstSyncMarkerProvider.get(), supportReporterActionProvider.get(), stageStreamProvider.get());
  }

  public static SyncScreenViewModel_Factory create(Provider<SyncClient> syncClientProvider,
      Provider<FirstSyncMarker> firstSyncMarkerProvider,
      Provider<SupportReporterAction> supportReporterActionProvider,
      Provider<SyncStageStreamProvider> stageStreamProvider) {
    return new SyncScreenViewModel_Factory(syncClientProvider, firstSyncMarkerProvider, supportReporterActionProvider, stageStreamProvider);
  }

  public static SyncScreenViewModel newInstance(SyncClient syncClient,
      FirstSyncMarker firstSyncMarker, SupportReporterAction supportReporterAction,
      SyncStageStreamProvider stageStreamProvider) {
    // The argument order must match the SyncScreenViewModel constructor; all four arguments are
    // passed on as given, with no null checks here.
    return new SyncScreenViewModel(syncClient, firstSyncMarker, supportReporterAction, stageStreamProvider);
  }
}
