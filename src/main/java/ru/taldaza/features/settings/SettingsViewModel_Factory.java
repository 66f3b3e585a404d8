/*
 * Builds SettingsViewModel instances for Dagger from providers of the user preferences store,
 * session store, app version provider and factory reset orchestrator. create stores them, get()
 * resolves each one on every call, and newInstance invokes the constructor.
 */
package ru.taldaza.features.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.data.reset.FactoryResetOrchestrator;
import ru.taldaza.domain.AppVersionProvider;
import ru.taldaza.domain.SessionStore;
import ru.taldaza.domain.UserPreferencesStore;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<UserPreferencesStore> userPreferencesStoreProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<AppVersionProvider> appVersionProvider;

  private final Provider<FactoryResetOrchestrator> factoryResetOrchestratorProvider;

  /**
   * Private, so create is the only entry point. The four providers are kept exactly as given, with
   * no null checks.
   */
  private SettingsViewModel_Factory(Provider<UserPreferencesStore> userPreferencesStoreProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<AppVersionProvider> appVersionProvider,
      Provider<FactoryResetOrchestrator> factoryResetOrchestratorProvider) {
    this.userPreferencesStoreProvider = userPreferencesStoreProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.appVersionProvider = appVersionProvider;
    this.factoryResetOrchestratorProvider = factoryResetOrchestratorProvider;
  }

  /**
   * Resolves the providers left to right in argument order, so an exception from one stops the
   * later ones from being asked and no view model is returned. A fresh SettingsViewModel is made
   * on every call.
   */
  @Override
  public SettingsViewModel get() {
    return newInstance(userPreferencesStoreProvider.get(), sessionStoreProvider.get(), appVersionProvider.get(), factoryResetOrchestratorProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<UserPreferencesStore> userPreferencesStoreProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<AppVersionProvider> appVersionProvider,
      Provider<FactoryResetOrchestrator> factoryResetOrchestratorProvider) {
    return new SettingsViewModel_Factory(userPreferencesStoreProvider, sessionStoreProvider, appVersionProvider, factoryResetOrchestratorProvider);
  }

  /**
   * Direct construction path that get() also uses. Arguments go to the constructor unchanged and
   * in the same order.
   */
  public static SettingsViewModel newInstance(UserPreferencesStore userPreferencesStore,
      SessionStore sessionStore, AppVersionProvider appVersionProvider,
      FactoryResetOrchestrator factoryResetOrchestrator) {
    return new SettingsViewModel(userPreferencesStore, sessionStore, appVersionProvider, factoryResetOrchestrator);
  }
}
