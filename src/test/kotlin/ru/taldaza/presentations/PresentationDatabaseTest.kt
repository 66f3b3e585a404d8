/*
 * Checks the presentations database from an empty files directory. The reader first reports the
 * not-deployed snapshot, then PresentationWebSeamWriter seeds the web bundle through the same
 * database opener, and afterwards the reader reports a deployment. Both index.html and
 * presentations.db then exist under filesDir/presentations.
 */
package ru.taldaza.presentations

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.PresentationDeploymentReader
import ru.taldaza.presentations.storage.PresentationDeploymentSnapshot
import ru.taldaza.presentations.storage.PresentationWebSeamWriter

/** presentations.db is created from its migration assets and tells the tab whether a bundle is deployed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PresentationDatabaseTest {

    @Test
    fun migratedDatabaseRecordsTheDeployedBundle() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The reader and the writer share one opener lambda, so each opens presentations.db
        // through PresentationDatabaseBootstrap on every call instead of holding a connection.
        val open = { PresentationDatabaseBootstrap.open(context) }
        val reader = PresentationDeploymentReader(context.filesDir, open)
        // Before anything is seeded the snapshot must equal notDeployed exactly.
        assertEquals(PresentationDeploymentSnapshot.notDeployed, reader.snapshot())

        // seedHermeticWeb returns true on success; the checks below rely on its writes to both the
        // database and the files directory.
        assertTrue(PresentationWebSeamWriter(context.filesDir, open).seedHermeticWeb())

        assertTrue(reader.snapshot().isDeployed)
        assertTrue(context.filesDir.resolve("presentations/web/index.html").isFile)
        assertTrue(context.filesDir.resolve("presentations/presentations.db").isFile)
    }
}
