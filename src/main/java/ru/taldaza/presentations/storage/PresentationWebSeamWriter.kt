package ru.taldaza.presentations.storage

import java.io.File

/**
 * Writes a minimal hermetic `web/index.html` under the presentations root and seeds a deployed
 * manifest session, so the presentations WebView can be opened without a downloaded catalog.
 */
class PresentationWebSeamWriter(
    private val directory: File,
    private val databaseOpener: () -> PresentationDatabaseBootstrap.Result,
    private val manifestStore: PresentationManifestStore = PresentationManifestStore(),
) {
    /**
     * Writes the hermetic `web/index.html` and seeds the manifest session.
     *
     * @return true when both the page and the session were written.
     */
    fun seedHermeticWeb(): Boolean {
        val webDir = PresentationFileStore(File(directory, "presentations")).webDir
        val index = File(webDir, "index.html")
        try {
            // The second exists() check covers mkdirs() returning false because the directory
            // appeared in the meantime.
            if (!webDir.exists() && !webDir.mkdirs() && !webDir.exists()) return false
            index.writeText(HERMETIC_INDEX_HTML)
        } catch (e: Throwable) {
            return false
        }
        // The page must exist as a regular file before the session is seeded.
        if (!index.isFile) return false

        // The page is already written at this point. If the open fails, the page is kept but the
        // result is false.
        val driver = (databaseOpener() as? PresentationDatabaseBootstrap.Result.Ok)?.driver ?: return false
        return try {
            manifestStore.beginSession(1, 0L, driver)
            // Mark the freshly opened session as deployed.
            manifestStore.setDeployed(true, driver)
            true
        } catch (e: Throwable) {
            false
        } finally {
            // Close errors are swallowed so that a failed close cannot undo a true result.
            runCatching { driver.close() }
        }
    }

    companion object {
        /**
         * Minimal hermetic catalog page written by [seedHermeticWeb]; its title carries the marker
         * `WBX-S8-HERMETIC-SEAM`.
         */
        const val HERMETIC_INDEX_HTML = """<!DOCTYPE html>
<html lang="ru"><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>WBX-S8-HERMETIC-SEAM</title></head>
<body style="margin:0;background:#F5F6F7"><main id="wbx-hermetic-catalog">hermetic</main></body>
</html>
"""
    }
}
