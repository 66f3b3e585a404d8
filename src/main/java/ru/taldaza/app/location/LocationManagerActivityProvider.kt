/*
 * Supplies one location fix from the platform location service. requestLocation keeps those of the
 * GPS, network and passive providers that exist and are enabled, and takes the newest last-known
 * location among them. Only when none has a last-known location does it ask each provider in turn
 * for a current fix through awaitCurrent. A SecurityException, such as one thrown without location
 * permission, becomes a null result.
 */
package ru.taldaza.app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import ru.taldaza.domain.usecase.ActivityLocationProvider
import ru.taldaza.domain.usecase.LocationFix

/**
 * [ActivityLocationProvider] over Android's [LocationManager]: the newest last-known fix of the
 * enabled providers, else one current fix awaited for at most [FIX_TIMEOUT_MS].
 */
class LocationManagerActivityProvider(
    private val context: Context,
) : ActivityLocationProvider {

    /** Null when location is denied, switched off or no fix arrives in time. */
    override suspend fun requestLocation(): LocationFix? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            val providers = PROVIDERS.filter { manager.allProviders.contains(it) && manager.isProviderEnabled(it) }
            // maxByOrNull picks the latest by time whatever the provider order. The fallback stops
            // at the first provider that answers, each waiting up to the timeout, so three silent
            // providers take about 45 seconds.
            val lastKnown = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            (lastKnown ?: providers.firstNotNullOfOrNull { awaitCurrent(manager, it) })?.toFix()
        } catch (_: SecurityException) {
            null
        }
    }

    private suspend fun awaitCurrent(manager: LocationManager, provider: String): Location? {
        // getCurrentLocation with an executor needs API 30, so older devices get only last-known
        // fixes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        return withTimeoutOrNull(FIX_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                val cancel = android.os.CancellationSignal()
                // When the timeout cancels the coroutine, the signal cancels the platform request
                // too, and the isActive check skips a late resume. A null location from the
                // callback moves on to the next provider.
                cont.invokeOnCancellation { cancel.cancel() }
                manager.getCurrentLocation(provider, cancel, ContextCompat.getMainExecutor(context)) { location ->
                    if (cont.isActive) cont.resume(location)
                }
            }
        }
    }

    /**
     * Accuracy and speed become null when the Location lacks them, instead of passing on 0.
     */
    private fun Location.toFix(): LocationFix = LocationFix(
        latitude = latitude,
        longitude = longitude,
        accuracy = if (hasAccuracy()) accuracy.toDouble() else null,
        speed = if (hasSpeed()) speed.toDouble() else null,
    )

    private companion object {
        val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
        const val FIX_TIMEOUT_MS = 15_000L
    }
}
