package ru.taldaza.domain.activity

/**
 * The single-active-activity gate for starting a new activity.
 *
 * Pure domain.
 */
object SingleInProgressGate {

    /**
     * True when a new presentation can start — no activity currently in
     * progress; any count other than 0 blocks.
     */
    fun canStart(inProgressCount: Int): Boolean = inProgressCount == 0
}
