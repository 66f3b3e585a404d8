/*
 * Builds CalendarViewModel instances for Dagger. create stores seven providers, and each get()
 * call pulls one value from every provider and passes them to newInstance, which calls the
 * CalendarViewModel constructor with them. newInstance can also be called on its own with
 * ready-made dependencies, bypassing the providers entirely. The factory keeps no state beyond the
 * final provider references set once in the constructor.
 */
package ru.taldaza.features.calendar;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.taldaza.domain.planning.CalendarVisibleItemsStore;
import ru.taldaza.domain.repository.ActivityForEditReading;
import ru.taldaza.domain.repository.ActivityReading;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;
import ru.taldaza.domain.usecase.ActivityWriting;
import ru.taldaza.domain.usecase.ClientToActivityWriting;

public final class CalendarViewModel_Factory implements Factory<CalendarViewModel> {
  /**
   * The provider fields are read but never reassigned. Each one is queried again on every get()
   * call, so whether two view models share a dependency depends only on how that provider is
   * scoped.
   */
  private final Provider<ActivityReading> readingProvider;

  private final Provider<SettingsProfileProvider> settingsProvider;

  private final Provider<ActivityWriting> activityWritingProvider;

  private final Provider<ClientToActivityWriting> clientToActivityWritingProvider;

  private final Provider<ActivityForEditReading> activityForEditReadingProvider;

  private final Provider<CalendarVisibleItemsStore> visibleItemsStoreProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so instances come only through create. The parameter order here, in create and in
   * newInstance has to line up with the CalendarViewModel constructor's parameters, which all have
   * distinct types.
   */
  private CalendarViewModel_Factory(Provider<ActivityReading> readingProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<ActivityWriting> activityWritingProvider,
      Provider<ClientToActivityWriting> clientToActivityWritingProvider,
      Provider<ActivityForEditReading> activityForEditReadingProvider,
      Provider<CalendarVisibleItemsStore> visibleItemsStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.readingProvider = readingProvider;
    this.settingsProvider = settingsProvider;
    this.activityWritingProvider = activityWritingProvider;
    this.clientToActivityWritingProvider = clientToActivityWritingProvider;
    this.activityForEditReadingProvider = activityForEditReadingProvider;
    this.visibleItemsStoreProvider = visibleItemsStoreProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CalendarViewModel get() {
    // The providers are queried left to right in argument order. If any of them throws,
    // construction stops before a CalendarViewModel exists.
    return newInstance(readingProvider.get(), settingsProvider.get(), activityWritingProvider.get(), clientToActivityWritingProvider.get(), activityForEditReadingProvider.get(), visibleItemsStoreProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * A new factory object is returned on every call; nothing here caches it.
   */
  public static CalendarViewModel_Factory create(Provider<ActivityReading> readingProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<ActivityWriting> activityWritingProvider,
      Provider<ClientToActivityWriting> clientToActivityWritingProvider,
      Provider<ActivityForEditReading> activityForEditReadingProvider,
      Provider<CalendarVisibleItemsStore> visibleItemsStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CalendarViewModel_Factory(readingProvider, settingsProvider, activityWritingProvider, clientToActivityWritingProvider, activityForEditReadingProvider, visibleItemsStoreProvider, savedStateHandleProvider);
  }

  /**
   * This is the construction path without providers. Each argument is passed through unchanged,
   * null included, because nothing here checks it.
   */
  public static CalendarViewModel newInstance(ActivityReading reading,
      SettingsProfileProvider settings, ActivityWriting activityWriting,
      ClientToActivityWriting clientToActivityWriting,
      ActivityForEditReading activityForEditReading, CalendarVisibleItemsStore visibleItemsStore,
      SavedStateHandle savedStateHandle) {
    return new CalendarViewModel(reading, settings, activityWriting, clientToActivityWriting, activityForEditReading, visibleItemsStore, savedStateHandle);
  }
}
