package ru.taldaza.app

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The checked-in R ids resolve in the resource APK that the build links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppResourcesTest {
    @Test
    fun checkedInIdsNameTheirResources() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("splash_label_loading", res.getResourceEntryName(ru.taldaza.features.splash.R.string.splash_label_loading))
        assertEquals("Theme.App", res.getResourceEntryName(R.style.Theme_App))
        assertEquals("file_provider_paths", res.getResourceEntryName(R.xml.file_provider_paths))
    }
}
