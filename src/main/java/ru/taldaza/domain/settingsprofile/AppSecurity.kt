/*
 * Immutable serializable holder for a single integer limit, maxLoginAttempt, with no range checks.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class AppSecurity(
    val maxLoginAttempt: Int
)
