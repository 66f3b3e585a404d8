/*
 * Builds PlanningPanelViewModel instances for Dagger. create stores seven providers covering
 * repositories, settings, the filter value store and the client and company availability readers.
 * Each get() takes one value from every provider and passes them to newInstance, which calls the
 * constructor. newInstance can also be called on its own with ready-made dependencies.
 */
package ru.taldaza.features.calendar;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.filter.FilterValueStore;
import ru.taldaza.domain.repository.ClientPlanningAvailabilityReading;
import ru.taldaza.domain.repository.CompanyPlanningAvailabilityReading;
import ru.taldaza.domain.repository.CompanyRepository;
import ru.taldaza.domain.repository.ContactListRepository;
import ru.taldaza.domain.repository.ListConfigRepository;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;

public final class PlanningPanelViewModel_Factory implements Factory<PlanningPanelViewModel> {
  private final Provider<CompanyRepository> companiesRepoProvider;

  private final Provider<ContactListRepository> contactsRepoProvider;

  private final Provider<ListConfigRepository> listConfigRepoProvider;

  private final Provider<SettingsProfileProvider> settingsProvider;

  private final Provider<FilterValueStore> filterValueStoreProvider;

  /**
   * The two availability providers have different types, so the compiler rejects any swap between
   * them in the argument lists.
   */
  private final Provider<ClientPlanningAvailabilityReading> clientAvailabilityProvider;

  private final Provider<CompanyPlanningAvailabilityReading> companyAvailabilityProvider;

  /**
   * Private, so instances come only through create. The order of the seven parameters must stay
   * the same here, in create, in newInstance and in the PlanningPanelViewModel constructor.
   */
  private PlanningPanelViewModel_Factory(Provider<CompanyRepository> companiesRepoProvider,
      Provider<ContactListRepository> contactsRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<ClientPlanningAvailabilityReading> clientAvailabilityProvider,
      Provider<CompanyPlanningAvailabilityReading> companyAvailabilityProvider) {
    this.companiesRepoProvider = companiesRepoProvider;
    this.contactsRepoProvider = contactsRepoProvider;
    this.listConfigRepoProvider = listConfigRepoProvider;
    this.settingsProvider = settingsProvider;
    this.filterValueStoreProvider = filterValueStoreProvider;
    this.clientAvailabilityProvider = clientAvailabilityProvider;
    this.companyAvailabilityProvider = companyAvailabilityProvider;
  }

  @Override
  public PlanningPanelViewModel get() {
    // Providers are queried in argument order on every call, so each call produces a new view
    // model. An exception from any provider aborts construction.
    return newInstance(companiesRepoProvider.get(), contactsRepoProvider.get(), listConfigRepoProvider.get(), settingsProvider.get(), filterValueStoreProvider.get(), clientAvailabilityProvider.get(), companyAvailabilityProvider.get());
  }

  /**
   * Returns a new factory on every call; the provider references are stored as given.
   */
  public static PlanningPanelViewModel_Factory create(
      Provider<CompanyRepository> companiesRepoProvider,
      Provider<ContactListRepository> contactsRepoProvider,
      Provider<ListConfigRepository> listConfigRepoProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<FilterValueStore> filterValueStoreProvider,
      Provider<ClientPlanningAvailabilityReading> clientAvailabilityProvider,
      Provider<CompanyPlanningAvailabilityReading> companyAvailabilityProvider) {
    return new PlanningPanelViewModel_Factory(companiesRepoProvider, contactsRepoProvider, listConfigRepoProvider, settingsProvider, filterValueStoreProvider, clientAvailabilityProvider, companyAvailabilityProvider);
  }

  /**
   * In this method, settingsProvider is the SettingsProfileProvider value itself, not a Dagger
   * Provider around it. All arguments are forwarded unchanged, with no null checks.
   */
  public static PlanningPanelViewModel newInstance(CompanyRepository companiesRepo,
      ContactListRepository contactsRepo, ListConfigRepository listConfigRepo,
      SettingsProfileProvider settingsProvider, FilterValueStore filterValueStore,
      ClientPlanningAvailabilityReading clientAvailability,
      CompanyPlanningAvailabilityReading companyAvailability) {
    return new PlanningPanelViewModel(companiesRepo, contactsRepo, listConfigRepo, settingsProvider, filterValueStore, clientAvailability, companyAvailability);
  }
}
