/*
 * Holds four string lists of locked, blocked and exempt names; kotlinx.serialization requires all
 * four when decoding.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardDbLock(
    val lockedFields: List<String>,
    val lockedSegues: List<String>,
    val blockedToChangeFields: List<String>,
    val enabledWhenAllBlocked: List<String>,
)
