/*
 * Checks two pure rule functions directly, with no UI or database: the precedence order of the
 * status resolver, and the tracking scheduler's decision on whether a tick records a point.
 */
package ru.taldaza.activitycard

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.taldaza.domain.activity.ActivityCardStatus
import ru.taldaza.domain.activity.ActivityCardStatusResolver
import ru.taldaza.domain.activity.LocationTrackingScheduler

/** Rules the activity card rests on: its status pill and when a tracking tick records a point (J24, J25). */
class ActivityCardRulesTest {

    @Test
    fun statusPrefersCancellationThenCompletionThenStart() {
        // Following the test's name, a non-null third argument means cancelled and outranks the
        // rest. A true first flag then means done, a non-empty second argument alone means in
        // progress, and an empty one means planned.
        assertEquals(ActivityCardStatus.CANCELLED, ActivityCardStatusResolver.resolve(true, "20240101100000", 3L))
        assertEquals(ActivityCardStatus.DONE, ActivityCardStatusResolver.resolve(true, "20240101100000", null))
        assertEquals(ActivityCardStatus.IN_PROGRESS, ActivityCardStatusResolver.resolve(false, "20240101100000", null))
        assertEquals(ActivityCardStatus.PLANNED, ActivityCardStatusResolver.resolve(false, "", null))
    }

    @Test
    fun trackingTickCapturesOnlyWhenAPointIsDue() {
        // At 125 s with a 60 s interval, 125 / 60 = 2 points are due. So one captured point means
        // another is due, two means none is, and a zero interval refuses to capture.
        assertTrue(LocationTrackingScheduler.shouldCapture(elapsedSeconds = 125, intervalSec = 60, alreadyCaptured = 1))
        assertFalse(LocationTrackingScheduler.shouldCapture(elapsedSeconds = 125, intervalSec = 60, alreadyCaptured = 2))
        assertFalse(LocationTrackingScheduler.shouldCapture(elapsedSeconds = 125, intervalSec = 0, alreadyCaptured = 0))
    }
}
