/*
 * A position reading whose accuracy and speed are optional, defaulting to null.
 */
package ru.taldaza.domain.usecase

data class LocationFix(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double? = null,
    val speed: Double? = null,
)
