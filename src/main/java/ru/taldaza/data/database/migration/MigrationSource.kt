package ru.taldaza.data.database.migration

/**
 * Источник ресурсов миграции.
 */
interface MigrationSource {
    /** JSON-содержимое индекса миграций. */
    fun manifestJson(): String

    /** Содержимое конкретного файла миграции. */
    fun migrationSql(file: String): String
}
