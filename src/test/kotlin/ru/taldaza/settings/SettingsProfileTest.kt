/*
 * Checks the bundled settings profile and the overlay codecs that merge ServerSettings JSON over
 * it. One lenient Json instance and one bundled profile serve every test. The profile is
 * round-tripped through its serializer, and decoded overlays are merged into its ui and
 * changeRequest sections. A decode that yields null leaves the section as the same instance.
 */
package ru.taldaza.settings

import android.app.Application
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.settings.settingsprofile.BundledSettingsProfileProvider
import ru.taldaza.domain.settingsprofile.ChangeRequestMode
import ru.taldaza.domain.settingsprofile.ChangeRequestSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.SettingsProfile
import ru.taldaza.domain.settingsprofile.UISettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.isCalendarTabVisible
import ru.taldaza.domain.settingsprofile.isChangeRequestTabVisible

/** The bundled VERTEX profile in the domain's shape, and ServerSettings overlays merged over it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsProfileTest {
    /**
     * This instance is handed to both codecs; ignoreUnknownKeys makes it skip keys the target
     * classes lack instead of failing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val vertex = BundledSettingsProfileProvider().profile

    @Test
    fun bundledProfileCarriesVertexValuesAndSerializes() {
        assertTrue(vertex.isCalendarTabVisible())
        assertTrue(vertex.isChangeRequestTabVisible())
        // The bundled mode is RESTRICTED, the value the unknown-code case below does not keep.
        assertEquals(ChangeRequestMode.RESTRICTED, vertex.changeRequest.isEnabled)
        assertEquals("Визит к врачу", vertex.calendar.planning.activityTypeName)
        assertEquals("Визит в аптеку", vertex.companyCard.types.eventsByType["аптека"])
        assertTrue("Name" in vertex.changeRequest.fieldConfig.crCompanyItemEntity)
        // The whole profile goes through its serializers (wire names, the Int-coded mode).
        val text = json.encodeToString(SettingsProfile.serializer(), vertex)
        // Equality after encode and decode shows that every field survives the round trip.
        assertEquals(vertex, json.decodeFromString(SettingsProfile.serializer(), text))
    }

    @Test
    fun uiOverlayDeepMergesOverVertex() {
        // The overlay sets tabs.pages and statusBar.shown; tabs.newTabBarEnabled and colors are
        // absent, so they must come through unchanged.
        val overlay = UISettingsOverlayCodec.decode(
            json,
            """{"tabs":{"pages":["Activities"],"superTabNumber":"x"},"statusBar":{"shown":true},"unknown":1}""",
        )
        val merged = UISettingsOverlayCodec.merge(vertex.ui, overlay)
        // Arrays replace; a primitive of another kind is ignored; untouched keys and sections stay.
        assertEquals(listOf("Activities"), merged.tabs.pages)
        assertEquals(vertex.ui.tabs.superTabNumber, merged.tabs.superTabNumber)
        assertEquals(vertex.ui.tabs.newTabBarEnabled, merged.tabs.newTabBarEnabled)
        assertTrue(merged.statusBar.shown)
        assertEquals(vertex.ui.colors, merged.colors)
        // A broken row decodes to null and leaves the bundled section as it is.
        val broken = UISettingsOverlayCodec.decode(json, "[1,2]")
        assertNull(broken)
        // assertSame checks identity: with a null overlay, merge returns the bundled section
        // object itself, not a copy.
        assertSame(vertex.ui, UISettingsOverlayCodec.merge(vertex.ui, broken))
    }

    @Test
    fun changeRequestModeOverlayUsesIntCodes() {
        val on = ChangeRequestSettingsOverlayCodec.decode(json, """{"isEnabled":1}""")
        assertEquals(ChangeRequestMode.ON, ChangeRequestSettingsOverlayCodec.merge(vertex.changeRequest, on).isEnabled)
        val unknown = ChangeRequestSettingsOverlayCodec.decode(json, """{"isEnabled":7}""")
        val merged = ChangeRequestSettingsOverlayCodec.merge(vertex.changeRequest, unknown)
        // A code with no known mode gives OFF rather than keeping the bundled RESTRICTED, while
        // the fieldConfig that the overlay omits stays as bundled.
        assertEquals(ChangeRequestMode.OFF, merged.isEnabled)
        assertEquals(vertex.changeRequest.fieldConfig, merged.fieldConfig)
    }
}
