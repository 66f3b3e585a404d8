/*
 * Binds CalendarClock for injection to the UTC system clock implementation.
 */
package ru.taldaza.features.activitycard

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.taldaza.domain.usecase.CalendarClock
import ru.taldaza.domain.usecase.SystemCalendarClock

/**
 * ActivityCard-local DI: provides the system [CalendarClock].
 */
@Module
object ActivityCardModule {

    /**
     * Singleton scope makes every injection point share one instance.
     */
    @Provides
    @Singleton
    fun provideCalendarClock(): CalendarClock = SystemCalendarClock()
}
