/*
 * Checks how ServerSettings rows in a real SQLite database override the bundled profile and the
 * hardcoded app config. Each test inserts rows through the opener's raw driver. It then builds a
 * provider over the fallback provider, the opener, the holder and a silent logger, and compares
 * the provider's values with the fallback's. Deleted rows, and fields that no row names, keep the
 * fallback values; reload makes the config read the table again.
 */
package ru.taldaza.settings

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.appconfig.HardcodedAppConfigProvider
import ru.taldaza.data.appconfig.ServerSettingsAppConfigProvider
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.settings.settingsprofile.BundledSettingsProfileProvider
import ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.DiagnosticLogger

/** The settings profile and the app config as the app builds them: over the real opener and its ServerSettings rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerSettingsProvidersTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A logger that drops everything (both logger interfaces only have Unit methods). */
    private inline fun <reified T> silent(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * The opener and the holder are shared by the helper and by both providers, so the rows
     * written here are the ones the providers read.
     */
    private val opener = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent<DiagnosticEventEmitter>())
    private val holder = WhiteboxDatabaseHolder(opener)

    /**
     * Inserts one ServerSettings row; deleted defaults to 0, a live row, and the four values bind
     * to the zero-based positions 0 to 3.
     */
    private fun setting(id: Long, code: Long, data: String, deleted: Int = 0) {
        // Asks the holder for its database before the raw driver is requested; a null driver would
        // fail the !! below.
        holder.get()
        opener.rawDriverOrNull()!!.execute(null, "INSERT INTO ServerSettings (ID, Code, Data, IsDeleted) VALUES (?, ?, ?, ?)", 4) {
            bindLong(0, id); bindLong(1, code); bindString(2, data); bindLong(3, deleted.toLong())
        }
    }

    @Test
    fun profileIsVertexMergedWithLiveServerSettingsRows() {
        setting(1, 200002, """{"planning":{"activityTypeName":"Визит в аптеку"}}""")
        setting(2, 200024, """{"isEnabled":true}""")
        // This row is marked deleted, so the profile's reports must still equal the bundled ones,
        // as checked below.
        setting(3, 200020, """{"visibleReports":["Deleted"]}""", deleted = 1)
        val vertex = BundledSettingsProfileProvider().profile
        val profile = ServerSettingsProfileProvider(BundledSettingsProfileProvider(), opener, holder, silent<DiagnosticLogger>()).profile
        assertEquals("Визит в аптеку", profile.calendar.planning.activityTypeName)
        // The row sets only activityTypeName, so durationMin keeps the bundled value.
        assertEquals(vertex.calendar.planning.durationMin, profile.calendar.planning.durationMin)
        assertEquals(true, profile.interactionMap.isEnabled)
        assertEquals(vertex.interactionMap.actions, profile.interactionMap.actions)
        assertEquals(vertex.reports, profile.reports)
        // Replacing just calendar and interactionMap in the bundled profile must give the whole
        // result, which shows no other section was touched.
        assertEquals(vertex.copy(calendar = profile.calendar, interactionMap = profile.interactionMap), profile)
    }

    @Test
    fun appConfigTakesItsServerSettingsCodesAndReloads() {
        setting(1, 90036, " help@taldaza.example ")
        // The list is split on commas and trimmed, so the blank middle entry and the empty tail
        // are dropped, leaving two addresses.
        setting(2, 90310, "a@taldaza.example, ,b@taldaza.example,")
        // The surrounding spaces are trimmed before parsing, giving 30.
        setting(3, 90186, " 30 ")
        setting(4, 90187, "Activity,Client")
        val hardcoded = HardcodedAppConfigProvider()
        val config = ServerSettingsAppConfigProvider(hardcoded, opener, holder, silent<DiagnosticLogger>())
        assertEquals("help@taldaza.example", config.supportEmail)
        assertEquals(listOf("a@taldaza.example", "b@taldaza.example"), config.supportEmailCC)
        assertEquals(30, config.backgroundSyncInterval)
        assertEquals(setOf("Activity", "Client"), config.backgroundSyncEntities)
        // No row is inserted for the gateway host, so the hardcoded value falls through.
        assertEquals(hardcoded.gatewayHost, config.gatewayHost)
        // A non-positive interval is ignored after reload, so the hardcoded one comes back.
        opener.rawDriverOrNull()!!.execute(null, "UPDATE ServerSettings SET Data = '0' WHERE ID = 3", 0)
        config.reload()
        assertEquals(hardcoded.backgroundSyncInterval, config.backgroundSyncInterval)
    }
}
