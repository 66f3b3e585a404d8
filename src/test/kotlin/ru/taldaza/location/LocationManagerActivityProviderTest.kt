package ru.taldaza.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.app.location.LocationManagerActivityProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocationManagerActivityProviderTest {

    @Test
    fun requestLocationReturnsTheDevicesFix() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.61; accuracy = 12f; time = System.currentTimeMillis()
        })

        val fix = LocationManagerActivityProvider(context).requestLocation()

        assertEquals(55.75, fix!!.latitude, 1e-9)
        assertEquals(37.61, fix.longitude, 1e-9)
        assertEquals(12.0, fix.accuracy!!, 1e-6)
    }
}
