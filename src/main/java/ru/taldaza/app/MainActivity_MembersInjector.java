/*
 * Fills six dependency fields of a MainActivity from six Dagger providers. The create method
 * captures the providers once. Each injectMembers call then pulls a value from every provider and
 * hands it to the matching static inject method, which writes it straight into the activity's
 * field. The static inject methods can also be called alone to set a single field. Each provider's
 * binding decides whether a call yields a fresh object or a shared one, not this class.
 */
package ru.taldaza.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.taldaza.app.di.PresentationsSyncTrigger;
import ru.taldaza.app.di.PresentationsWebHostFactory;
import ru.taldaza.core.reporting.SupportReporterAction;
import ru.taldaza.domain.UserPreferencesStore;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;
import ru.taldaza.features.presentations.PresentationsScreenViewModelFactory;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each provider is held for the injector's lifetime and queried again on every injectMembers
   * call, so values are resolved per injection rather than once at construction.
   */
  private final Provider<UserPreferencesStore> userPreferencesStoreProvider;

  private final Provider<SupportReporterAction> supportReporterActionProvider;

  private final Provider<SettingsProfileProvider> settingsProfileProvider;

  private final Provider<PresentationsScreenViewModelFactory> presentationsScreenVMFactoryProvider;

  private final Provider<PresentationsSyncTrigger> presentationsSyncTriggerProvider;

  private final Provider<PresentationsWebHostFactory> presentationsWebHostFactoryProvider;

  /**
   * Private, so instances are made only through create.
   */
  private MainActivity_MembersInjector(
      Provider<UserPreferencesStore> userPreferencesStoreProvider,
      Provider<SupportReporterAction> supportReporterActionProvider,
      Provider<SettingsProfileProvider> settingsProfileProvider,
      Provider<PresentationsScreenViewModelFactory> presentationsScreenVMFactoryProvider,
      Provider<PresentationsSyncTrigger> presentationsSyncTriggerProvider,
      Provider<PresentationsWebHostFactory> presentationsWebHostFactoryProvider) {
    this.userPreferencesStoreProvider = userPreferencesStoreProvider;
    this.supportReporterActionProvider = supportReporterActionProvider;
    this.settingsProfileProvider = settingsProfileProvider;
    this.presentationsScreenVMFactoryProvider = presentationsScreenVMFactoryProvider;
    this.presentationsSyncTriggerProvider = presentationsSyncTriggerProvider;
    this.presentationsWebHostFactoryProvider = presentationsWebHostFactoryProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are set in a fixed order, and each provider is queried just before its own
    // assignment. If a get call throws, the fields above it are already set and those below stay
    // untouched.
    injectUserPreferencesStore(instance, userPreferencesStoreProvider.get());
    injectSupportReporterAction(instance, supportReporterActionProvider.get());
    injectSettingsProfileProvider(instance, settingsProfileProvider.get());
    injectPresentationsScreenVMFactory(instance, presentationsScreenVMFactoryProvider.get());
    injectPresentationsSyncTrigger(instance, presentationsSyncTriggerProvider.get());
    injectPresentationsWebHostFactory(instance, presentationsWebHostFactoryProvider.get());
  }

  /**
   * The injection graph uses this factory. It stores the providers without calling them, so no
   * dependency is resolved until injectMembers runs.
   */
  public static MembersInjector<MainActivity> create(
      Provider<UserPreferencesStore> userPreferencesStoreProvider,
      Provider<SupportReporterAction> supportReporterActionProvider,
      Provider<SettingsProfileProvider> settingsProfileProvider,
      Provider<PresentationsScreenViewModelFactory> presentationsScreenVMFactoryProvider,
      Provider<PresentationsSyncTrigger> presentationsSyncTriggerProvider,
      Provider<PresentationsWebHostFactory> presentationsWebHostFactoryProvider) {
    return new MainActivity_MembersInjector(userPreferencesStoreProvider, supportReporterActionProvider, settingsProfileProvider, presentationsScreenVMFactoryProvider, presentationsSyncTriggerProvider, presentationsWebHostFactoryProvider);
  }

  /**
   * Writes the field directly, so MainActivity must declare it non-private in this package; a null
   * argument is stored as is.
   */
  public static void injectUserPreferencesStore(MainActivity instance,
      UserPreferencesStore userPreferencesStore) {
    instance.userPreferencesStore = userPreferencesStore;
  }

  public static void injectSupportReporterAction(MainActivity instance,
      SupportReporterAction supportReporterAction) {
    instance.supportReporterAction = supportReporterAction;
  }

  public static void injectSettingsProfileProvider(MainActivity instance,
      SettingsProfileProvider settingsProfileProvider) {
    instance.settingsProfileProvider = settingsProfileProvider;
  }

  public static void injectPresentationsScreenVMFactory(MainActivity instance,
      PresentationsScreenViewModelFactory presentationsScreenVMFactory) {
    instance.presentationsScreenVMFactory = presentationsScreenVMFactory;
  }

  public static void injectPresentationsSyncTrigger(MainActivity instance,
      PresentationsSyncTrigger presentationsSyncTrigger) {
    instance.presentationsSyncTrigger = presentationsSyncTrigger;
  }

  /**
   * Last in injectMembers' order; like the other setters it does no checking and overwrites any
   * earlier value.
   */
  public static void injectPresentationsWebHostFactory(MainActivity instance,
      PresentationsWebHostFactory presentationsWebHostFactory) {
    instance.presentationsWebHostFactory = presentationsWebHostFactory;
  }
}
