/*
 * Serializable data class holding one boolean flag, encoded by kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UIChecks(
    val contractsResultSegmented: Boolean
)
