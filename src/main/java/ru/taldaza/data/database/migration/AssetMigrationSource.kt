/*
 * Opens files under one database's folder in the app assets and returns each one fully read as
 * text, closing the stream afterwards.
 */
package ru.taldaza.data.database.migration

import android.content.Context

/** Reads one database's manifest + SQL files from app assets: `db/migrations/<database>/`. */
class AssetMigrationSource(
    private val context: Context,
    private val database: String,
) : MigrationSource {

    override fun manifestJson(): String =
        context.assets.open("db/migrations/$database/manifest.json")
            .bufferedReader().use { it.readText() }

    /**
     * The file name is appended unchecked to that folder path.
     */
    override fun migrationSql(file: String): String =
        context.assets.open("db/migrations/$database/$file")
            .bufferedReader().use { it.readText() }
}
