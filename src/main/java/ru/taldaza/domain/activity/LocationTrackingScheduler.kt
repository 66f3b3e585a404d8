/*
 * Decides when to take another location point by comparing the points captured with the count
 * elapsed time implies.
 */
package ru.taldaza.domain.activity

object LocationTrackingScheduler {

    fun expectedPointCount(elapsedSeconds: Int, intervalSec: Int): Int {
        if (intervalSec <= 0 || elapsedSeconds <= 0) return 0
        // Integer division floors, so 125 seconds at a 60-second interval expects 2 points.
        return (elapsedSeconds / intervalSec)
    }

    fun shouldCapture(elapsedSeconds: Int, intervalSec: Int, alreadyCaptured: Int): Boolean {
        return expectedPointCount(elapsedSeconds, intervalSec) > alreadyCaptured
    }
}
