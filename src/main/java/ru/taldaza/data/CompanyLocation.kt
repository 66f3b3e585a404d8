/*
 * Pairs a latitude and longitude, either of which may be null.
 */
package ru.taldaza.data

data class CompanyLocation (
    val Latitude: Double?,
    val Longitude: Double?
)
