/*
 * Hands the CalendarClock from ActivityCardModule's provideCalendarClock to Dagger. create()
 * always returns the single shared factory, and each get() asks the module again rather than
 * keeping the clock.
 */
package ru.taldaza.features.activitycard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.taldaza.domain.usecase.CalendarClock;

public final class ActivityCardModule_ProvideCalendarClockFactory implements Factory<CalendarClock> {
  @Override
  public CalendarClock get() {
    return provideCalendarClock();
  }

  public static ActivityCardModule_ProvideCalendarClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalendarClock provideCalendarClock() {
    // checkNotNullFromProvides throws if the module returns null, so callers of get() never
    // receive a null clock.
    return Preconditions.checkNotNullFromProvides(ActivityCardModule.INSTANCE.provideCalendarClock());
  }

  private static final class InstanceHolder {
    static final ActivityCardModule_ProvideCalendarClockFactory INSTANCE = new ActivityCardModule_ProvideCalendarClockFactory();
  }
}
