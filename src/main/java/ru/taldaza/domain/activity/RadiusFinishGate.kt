package ru.taldaza.domain.activity

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * The start-point radius + minimum-duration soft early-finish warning gate.
 *
 * Distance is an equirectangular approximation
 * (deg→rad, longitude scaled by cos(mid-lat), ×6 371 000 m).
 *
 * Pure domain.
 */
object RadiusFinishGate {

    /** Earth radius used by the equirectangular approximation. */
    private const val EARTH_RADIUS_METERS = 6_371_000.0

    /**
     * Distance in meters between [a] and [b] (an equirectangular approximation,
     * accurate enough at short distances). Symmetric.
     */
    fun distanceMeters(a: GeoPoint, b: GeoPoint): Double {
        val lat1 = a.latitude * PI / 180.0
        val lat2 = b.latitude * PI / 180.0
        val dLat = (b.latitude - a.latitude) * PI / 180.0
        // Longitude degrees shrink toward the poles. At latitude 60, 0.001° of longitude is about
        // 111.2 m × cos 60 = 55.6 m.
        val dLon = (b.longitude - a.longitude) * PI / 180.0 * cos((lat1 + lat2) / 2.0)
        return EARTH_RADIUS_METERS * sqrt(dLat * dLat + dLon * dLon)
    }

    /**
     * Evaluate both warnings for a finish attempt.
     *
     * @param captured the activity's captured start point — out-of-range is
     *   skipped when either side is null.
     * @param reference reference point
     * @param durationSeconds elapsed timer seconds
     * @param allowedRangeMeters allowed range (meters)
     * @param minimumDurationSeconds minimum duration (seconds)
     */
    fun evaluate(
        captured: GeoPoint?,
        reference: GeoPoint?,
        durationSeconds: Int,
        allowedRangeMeters: Int,
        minimumDurationSeconds: Int,
    ): RadiusFinishEvaluation {
        var outOfRange = false
        var distance: Double? = null
        // With either point missing, distance stays null and outOfRange stays false, so a missing
        // location never warns.
        if (captured != null && reference != null) {
            val d = distanceMeters(captured, reference)
            distance = d
            // Strictly greater, so a finish exactly at the allowed range passes.
            outOfRange = d > allowedRangeMeters
        }
        // Strictly less, so an elapsed time equal to the minimum does not warn.
        val tooShort = durationSeconds < minimumDurationSeconds
        return RadiusFinishEvaluation(
            outOfRange = outOfRange,
            tooShort = tooShort,
            distanceMeters = distance,
        )
    }
}
