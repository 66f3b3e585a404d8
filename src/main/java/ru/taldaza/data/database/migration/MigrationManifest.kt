/*
 * Decodes a migration manifest from JSON into a database name and ordered entries, then requires
 * their versions to count up from one.
 */
package ru.taldaza.data.database.migration

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class MigrationManifest(val database: String, val migrations: List<Entry>) {
    @Serializable
    data class Entry(val version: Int, val file: String, val sha256: String)

    companion object {
        /**
         * Keys that these classes do not declare are skipped instead of failing the decode.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Parses the manifest and validates its integrity. Malformed JSON or a version sequence
         * that does not run 1, 2, 3... without gaps -> IllegalStateException.
         */
        fun load(jsonText: String): MigrationManifest {
            val parsed = try {
                json.decodeFromString<MigrationManifest>(jsonText)
            } catch (t: Throwable) {
                throw IllegalStateException("Manifest corrupt: ${t.message}", t)
            }
            // Entries must appear in order: versions 1, 3 fail at the second entry, expecting 2,
            // and an empty list passes.
            var expected = 1
            for (m in parsed.migrations) {
                if (m.version != expected) {
                    throw IllegalStateException(
                        "Manifest version gap: expected $expected, found ${m.version}"
                    )
                }
                expected++
            }
            return parsed
        }
    }
}
