/*
 * Builds PlanningDropCoordinator instances for Dagger. create stores five providers, and get()
 * takes one value from each and passes them to newInstance, which calls the constructor.
 * newInstance can also be used directly with concrete dependencies.
 */
package ru.taldaza.features.calendar;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.repository.ActivityReading;
import ru.taldaza.domain.repository.ActivityTypeReading;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;
import ru.taldaza.domain.usecase.ActivityWriting;
import ru.taldaza.domain.usecase.ClientToActivityWriting;

public final class PlanningDropCoordinator_Factory implements Factory<PlanningDropCoordinator> {
  private final Provider<SettingsProfileProvider> settingsProvider;

  private final Provider<ActivityTypeReading> activityTypeReadingProvider;

  private final Provider<ActivityReading> activityReadingProvider;

  private final Provider<ActivityWriting> activityWritingProvider;

  private final Provider<ClientToActivityWriting> clientToActivityWritingProvider;

  /**
   * Private, so instances come only through create. The parameter order must stay in line with
   * newInstance and the PlanningDropCoordinator constructor.
   */
  private PlanningDropCoordinator_Factory(Provider<SettingsProfileProvider> settingsProvider,
      Provider<ActivityTypeReading> activityTypeReadingProvider,
      Provider<ActivityReading> activityReadingProvider,
      Provider<ActivityWriting> activityWritingProvider,
      Provider<ClientToActivityWriting> clientToActivityWritingProvider) {
    this.settingsProvider = settingsProvider;
    this.activityTypeReadingProvider = activityTypeReadingProvider;
    this.activityReadingProvider = activityReadingProvider;
    this.activityWritingProvider = activityWritingProvider;
    this.clientToActivityWritingProvider = clientToActivityWritingProvider;
  }

  @Override
  public PlanningDropCoordinator get() {
    // Each call queries every provider again and builds a fresh coordinator. A provider that
    // throws stops construction.
    return newInstance(settingsProvider.get(), activityTypeReadingProvider.get(), activityReadingProvider.get(), activityWritingProvider.get(), clientToActivityWritingProvider.get());
  }

  public static PlanningDropCoordinator_Factory create(
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<ActivityTypeReading> activityTypeReadingProvider,
      Provider<ActivityReading> activityReadingProvider,
      Provider<ActivityWriting> activityWritingProvider,
      Provider<ClientToActivityWriting> clientToActivityWritingProvider) {
    return new PlanningDropCoordinator_Factory(settingsProvider, activityTypeReadingProvider, activityReadingProvider, activityWritingProvider, clientToActivityWritingProvider);
  }

  /**
   * In this method, settingsProvider is the SettingsProfileProvider value itself, not a Dagger
   * Provider around it. The arguments are forwarded unchanged, with no null checks.
   */
  public static PlanningDropCoordinator newInstance(SettingsProfileProvider settingsProvider,
      ActivityTypeReading activityTypeReading, ActivityReading activityReading,
      ActivityWriting activityWriting, ClientToActivityWriting clientToActivityWriting) {
    return new PlanningDropCoordinator(settingsProvider, activityTypeReading, activityReading, activityWriting, clientToActivityWriting);
  }
}
