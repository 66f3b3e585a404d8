/*
 * Supplies SyncCoordinator objects to Dagger from fifteen dependency providers. create() captures
 * the providers without calling them. Each get() then asks every provider for a value, in
 * constructor order, and hands the results to newInstance(), which calls the SyncCoordinator
 * constructor. newInstance() can also be called directly with ready values, which skips the
 * providers. The factory keeps no state besides the provider references. Whether repeated get()
 * calls share dependencies depends only on what those providers return.
 */
package ru.taldaza.app.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.core.security.SyncIdentityStore;
import ru.taldaza.data.sync.ListConfigMaterializer;
import ru.taldaza.data.sync.SyncComponentsFactory;
import ru.taldaza.data.sync.SyncMetadataStore;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.domain.AppConfigProvider;
import ru.taldaza.domain.AppVersionProvider;
import ru.taldaza.domain.FirstSyncMarker;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;
import ru.taldaza.network.http.HttpClient;
import ru.taldaza.network.payload.FailedBatchArtifactStore;
import ru.taldaza.presentations.engine.PresentationSyncEngine;
import ru.taldaza.presentations.usage.UsageStatisticUploader;
import ru.taldaza.sync.registry.PresentationVerifying;

public final class SyncCoordinator_Factory implements Factory<SyncCoordinator> {
  /**
   * Each field holds a provider exactly as given to create(). None is resolved until get() runs,
   * so building the factory constructs no dependency.
   */
  private final Provider<SecureCredentialStore> credentialStoreProvider;

  private final Provider<SyncIdentityStore> syncIdentityStoreProvider;

  /**
   * This field is a Provider<AppConfigProvider>, but in newInstance() the same name denotes the
   * AppConfigProvider value itself.
   */
  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<AppVersionProvider> appVersionProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<SyncComponentsFactory> componentsFactoryProvider;

  private final Provider<SyncMetadataStore> metadataStoreProvider;

  private final Provider<FirstSyncMarker> firstSyncMarkerProvider;

  private final Provider<PresentationSyncEngine> presentationSyncEngineProvider;

  private final Provider<UsageStatisticUploader> usageStatisticUploaderProvider;

  private final Provider<PresentationVerifying> presentationVerifierProvider;

  /**
   * As with appConfigProvider, this is a Provider of SettingsProfileProvider, so get() must call
   * get() on it to obtain the actual value.
   */
  private final Provider<SettingsProfileProvider> settingsProfileProvider;

  private final Provider<ListConfigMaterializer> listConfigMaterializerProvider;

  private final Provider<FailedBatchArtifactStore> failedBatchStoreProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  /**
   * Private, so instances come only from create(). All fifteen parameter types differ, so an
   * argument swapped here or in create() fails to compile instead of wiring the wrong dependency.
   */
  private SyncCoordinator_Factory(Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<SyncIdentityStore> syncIdentityStoreProvider,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<AppVersionProvider> appVersionProvider, Provider<HttpClient> httpClientProvider,
      Provider<SyncComponentsFactory> componentsFactoryProvider,
      Provider<SyncMetadataStore> metadataStoreProvider,
      Provider<FirstSyncMarker> firstSyncMarkerProvider,
      Provider<PresentationSyncEngine> presentationSyncEngineProvider,
      Provider<UsageStatisticUploader> usageStatisticUploaderProvider,
      Provider<PresentationVerifying> presentationVerifierProvider,
      Provider<SettingsProfileProvider> settingsProfileProvider,
      Provider<ListConfigMaterializer> listConfigMaterializerProvider,
      Provider<FailedBatchArtifactStore> failedBatchStoreProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    this.credentialStoreProvider = credentialStoreProvider;
    this.syncIdentityStoreProvider = syncIdentityStoreProvider;
    this.appConfigProvider = appConfigProvider;
    this.appVersionProvider = appVersionProvider;
    this.httpClientProvider = httpClientProvider;
    this.componentsFactoryProvider = componentsFactoryProvider;
    this.metadataStoreProvider = metadataStoreProvider;
    this.firstSyncMarkerProvider = firstSyncMarkerProvider;
    this.presentationSyncEngineProvider = presentationSyncEngineProvider;
    this.usageStatisticUploaderProvider = usageStatisticUploaderProvider;
    this.presentationVerifierProvider = presentationVerifierProvider;
    this.settingsProfileProvider = settingsProfileProvider;
    this.listConfigMaterializerProvider = listConfigMaterializerProvider;
    this.failedBatchStoreProvider = failedBatchStoreProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Java evaluates the fifteen get() calls left to right, from credentialStoreProvider to
   * loggerProvider. If one throws, the later providers are not queried and no SyncCoordinator is
   * built. Each successful call yields a new SyncCoordinator.
   */
  @Override
  public SyncCoordinator get() {
    return newInstance(credentialStoreProvider.get(), syncIdentityStoreProvider.get(), appConfigProvider.get(), appVersionProvider.get(), httpClientProvider.get(), componentsFactoryProvider.get(), metadataStoreProvider.get(), firstSyncMarkerProvider.get(), presentationSyncEngineProvider.get(), usageStatisticUploaderProvider.get(), presentationVerifierProvider.get(), settingsProfileProvider.get(), listConfigMaterializerProvider.get(), failedBatchStoreProvider.get(), loggerProvider.get());
  }

  /**
   * Only stores the providers and checks none of them, so a null provider causes a
   * NullPointerException later, when get() calls it.
   */
  public static SyncCoordinator_Factory create(
      Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<SyncIdentityStore> syncIdentityStoreProvider,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<AppVersionProvider> appVersionProvider, Provider<HttpClient> httpClientProvider,
      Provider<SyncComponentsFactory> componentsFactoryProvider,
      Provider<SyncMetadataStore> metadataStoreProvider,
      Provider<FirstSyncMarker> firstSyncMarkerProvider,
      Provider<PresentationSyncEngine> presentationSyncEngineProvider,
      Provider<UsageStatisticUploader> usageStatisticUploaderProvider,
      Provider<PresentationVerifying> presentationVerifierProvider,
      Provider<SettingsProfileProvider> settingsProfileProvider,
      Provider<ListConfigMaterializer> listConfigMaterializerProvider,
      Provider<FailedBatchArtifactStore> failedBatchStoreProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    return new SyncCoordinator_Factory(credentialStoreProvider, syncIdentityStoreProvider, appConfigProvider, appVersionProvider, httpClientProvider, componentsFactoryProvider, metadataStoreProvider, firstSyncMarkerProvider, presentationSyncEngineProvider, usageStatisticUploaderProvider, presentationVerifierProvider, settingsProfileProvider, listConfigMaterializerProvider, failedBatchStoreProvider, loggerProvider);
  }

  /**
   * Builds a SyncCoordinator straight from resolved values, in the constructor's parameter order.
   * get() routes through here, and callers that already hold the values can use it without a
   * factory.
   */
  public static SyncCoordinator newInstance(SecureCredentialStore credentialStore,
      SyncIdentityStore syncIdentityStore, AppConfigProvider appConfigProvider,
      AppVersionProvider appVersionProvider, HttpClient httpClient,
      SyncComponentsFactory componentsFactory, SyncMetadataStore metadataStore,
      FirstSyncMarker firstSyncMarker, PresentationSyncEngine presentationSyncEngine,
      UsageStatisticUploader usageStatisticUploader, PresentationVerifying presentationVerifier,
      SettingsProfileProvider settingsProfileProvider,
      ListConfigMaterializer listConfigMaterializer, FailedBatchArtifactStore failedBatchStore,
      DiagnosticLogger logger) {
    // Every argument is passed through unchanged, so the SyncCoordinator constructor alone decides
    // what it keeps or validates.
    return new SyncCoordinator(credentialStore, syncIdentityStore, appConfigProvider, appVersionProvider, httpClient, componentsFactory, metadataStore, firstSyncMarker, presentationSyncEngine, usageStatisticUploader, presentationVerifier, settingsProfileProvider, listConfigMaterializer, failedBatchStore, logger);
  }
}
