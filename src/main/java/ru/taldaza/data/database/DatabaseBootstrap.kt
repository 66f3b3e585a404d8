package ru.taldaza.data.database

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.domain.DatabaseFileProvider

/**
 * Seeds the default list settings into app storage, then opens the database.
 */
@Singleton
class DatabaseBootstrap
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val fileProvider: DatabaseFileProvider,
        private val opener: SqlDelightDatabaseOpener,
    ) {
        sealed interface Result {
            data class Ok(val db: WhiteboxDatabase) : Result

            data class Err(val error: DatabaseError) : Result
        }

        fun run(): Result {
            // Best-effort seeding of `shared/defaults/*.json` from the app's
            // `assets/defaults/`.
            runCatching {
                // runCatching swallows every seeding failure, so the database still opens even
                // when defaults could not be written.
                seedDefaultsIfMissing(File(context.filesDir, DEFAULTS_RELATIVE_DIR)) { fileName ->
                    context.assets.open("$DEFAULTS_ASSET_DIR/$fileName")
                }
            }
            // Only DatabaseError becomes Err; any other exception from open() propagates to the
            // caller.
            return try {
                Result.Ok(opener.open())
            } catch (e: DatabaseError) {
                Result.Err(e)
            }
        }

    companion object {
        const val ASSET_NAME = "sample-db.etmsdb"
        const val DEFAULTS_ASSET_DIR: String = "defaults"
        const val DEFAULTS_RELATIVE_DIR: String = "shared/defaults"

        val DEFAULTS_FILES: List<String> =
            listOf(
                "client-columns.json",
                "client-filters.json",
                "client-sorting.json",
                "company-columns.json",
                "company-filters.json",
                "company-sorting.json",
            )

        /**
         *   - Creates [targetRoot] if missing.
         *   - For each name in [DEFAULTS_FILES]: copies from [assetSource] only
         *     when the destination does not exist OR has zero bytes.
         *   - Never touches non-zero existing files.
         */
        @Throws(IOException::class)
        fun seedDefaultsIfMissing(
            targetRoot: File,
            assetSource: (fileName: String) -> InputStream,
        ) {
            if (!targetRoot.exists()) {
                // If mkdirs returns false but the directory exists, something else created it in
                // the meantime, and that is not an error.
                if (!targetRoot.mkdirs() && !targetRoot.exists()) {
                    throw IOException("Failed to create defaults dir: ${targetRoot.absolutePath}")
                }
            }
            for (fileName in DEFAULTS_FILES) {
                val target = File(targetRoot, fileName)
                // A non-empty file is kept as is, so existing settings are never overwritten by
                // assets.
                if (target.exists() && target.length() > 0) continue
                // Either missing or zero-byte — (re)write from asset.
                if (target.exists()) target.delete()
                // A copy that fails leaves only a temporary file, and the target is written on
                // the next run.
                val tmp = File(targetRoot, "$fileName.tmp")
                assetSource(fileName).use { input ->
                    tmp.outputStream().use { out -> input.copyTo(out) }
                }
                if (!tmp.renameTo(target)) {
                    tmp.delete()
                    throw IOException("Failed to move defaults file: ${target.absolutePath}")
                }
            }
        }

        @Throws(IOException::class)
        fun copyIfMissing(
            target: File,
            source: () -> InputStream,
        ) {
            // A 0-byte file left by an earlier copy is dropped so the source is copied again.
            if (target.exists() && target.length() == 0L) target.delete()
            // Only an existing non-empty target reaches this point and is left untouched.
            if (target.exists()) return
            val parent = target.parentFile
            if (parent != null && !parent.exists()) {
                // This throws when mkdirs returns false, even if the directory now exists.
                if (!parent.mkdirs()) {
                    throw IOException("Failed to create parent dir: ${parent.absolutePath}")
                }
            }
            source().use { input ->
                target.outputStream().use { out ->
                    input.copyTo(out)
                }
            }
        }
    }
}
