/*
 * Sync runs only while support mode is inactive.
 */
package ru.taldaza.domain.support

object SupportModeSyncGuard {
    fun shouldRunSync(supportModeActive: Boolean): Boolean = !supportModeActive
}
