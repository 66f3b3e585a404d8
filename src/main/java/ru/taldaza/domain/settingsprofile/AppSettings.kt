/*
 * Bundles the seven settings sections into one typed profile that kotlinx.serialization can encode
 * and decode.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Each section type must also be serializable for this to compile.
 */
@Serializable
data class AppSettings(
    val mr: AppMR,
    val reporting: AppReporting,
    val security: AppSecurity,
    val update: AppUpdate,
    val validation: AppValidation,
    val behavior: AppBehavior,
    val support: AppSupport,
)
