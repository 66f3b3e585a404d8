/*
 * Builds FactoryResetOrchestrator objects for Dagger from six providers. create only stores the
 * providers. Each get call then asks every provider for its value, in the order the constructor
 * takes them, and passes the results to newInstance, the one place that calls the constructor.
 * Nothing is cached here, so each get yields a new orchestrator. Whether its stores, database
 * holder and credential store are shared between orchestrators depends only on the providers
 * handed in.
 */
package ru.taldaza.data.reset;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;
import ru.taldaza.domain.DatabaseFileProvider;
import ru.taldaza.domain.SessionStore;
import ru.taldaza.domain.UserPreferencesStore;
import ru.taldaza.domain.filter.FilterValueStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FactoryResetOrchestrator_Factory implements Factory<FactoryResetOrchestrator> {
  // Fields keep providers rather than resolved objects, so dependencies are looked up again on
  // every get call instead of once when the factory is built.
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<UserPreferencesStore> userPreferencesStoreProvider;

  private final Provider<FilterValueStore> filterValueStoreProvider;

  private final Provider<DatabaseFileProvider> databaseFileProvider;

  private final Provider<WhiteboxDatabaseHolder> databaseHolderProvider;

  private final Provider<SecureCredentialStore> secureCredentialStoreProvider;

  private FactoryResetOrchestrator_Factory(Provider<SessionStore> sessionStoreProvider,
      Provider<UserPreferencesStore> userPreferencesStoreProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<WhiteboxDatabaseHolder> databaseHolderProvider,
      Provider<SecureCredentialStore> secureCredentialStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.userPreferencesStoreProvider = userPreferencesStoreProvider;
    this.filterValueStoreProvider = filterValueStoreProvider;
    this.databaseFileProvider = databaseFileProvider;
    this.databaseHolderProvider = databaseHolderProvider;
    this.secureCredentialStoreProvider = secureCredentialStoreProvider;
  }

  @Override
  public FactoryResetOrchestrator get() {
    return newInstance(sessionStoreProvider.get(), userPreferencesStoreProvider.get(), filterValueStoreProvider.get(), databaseFileProvider.get(), databaseHolderProvider.get(), secureCredentialStoreProvider.get());
  }

  // Calls none of the providers, so building the factory never triggers construction of the
  // session, preference, filter, database or credential objects.
  public static FactoryResetOrchestrator_Factory create(
      Provider<SessionStore> sessionStoreProvider,
      Provider<UserPreferencesStore> userPreferencesStoreProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<DatabaseFileProvider> databaseFileProvider,
      Provider<WhiteboxDatabaseHolder> databaseHolderProvider,
      Provider<SecureCredentialStore> secureCredentialStoreProvider) {
    return new FactoryResetOrchestrator_Factory(sessionStoreProvider, userPreferencesStoreProvider, filterValueStoreProvider, databaseFileProvider, databaseHolderProvider, secureCredentialStoreProvider);
  }

  // Can be called directly with ready instances, bypassing the providers entirely, and always
  // returns a new orchestrator.
  public static FactoryResetOrchestrator newInstance(SessionStore sessionStore,
      UserPreferencesStore userPreferencesStore, FilterValueStore filterValueStore,
      DatabaseFileProvider databaseFileProvider, WhiteboxDatabaseHolder databaseHolder,
      SecureCredentialStore secureCredentialStore) {
    return new FactoryResetOrchestrator(sessionStore, userPreferencesStore, filterValueStore, databaseFileProvider, databaseHolder, secureCredentialStore);
  }
}
