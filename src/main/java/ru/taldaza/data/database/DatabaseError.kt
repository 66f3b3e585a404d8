/*
 * Defines the sealed set of failures raised while locating, opening, migrating or checking the
 * SQLite database, so callers can match every case exhaustively. Each subtype keeps its data as
 * fields and builds a message from the absolute file path or migration version; OpenFailed and
 * MigrationExecutionFailed also pass the underlying throwable up as the exception cause.
 */
package ru.taldaza.data.database

import java.io.File

/**
 * Ошибки инициализации/обслуживания SQLite-базы.
 */
sealed class DatabaseError(message: String, cause: Throwable? = null) : Exception(message, cause) {

    data class FileMissing(val file: File) :
        DatabaseError("Database file missing: ${file.absolutePath}")

    data class InvalidFile(val file: File, val reason: String) :
        DatabaseError("Database file invalid: ${file.absolutePath} — $reason")

    data class OpenFailed(
        val file: File,
        val reason: String,
        val underlying: Throwable,
    ) : DatabaseError("Database open failed: ${file.absolutePath} — $reason", underlying)

    data class MigrationChecksumMismatch(val version: Int) :
        DatabaseError("Migration $version checksum mismatch")

    /**
     * The message embeds cause.message, which Kotlin prints as "null" when the cause has no
     * message, e.g. "Migration 3 failed: null".
     */
    data class MigrationExecutionFailed(val version: Int, override val cause: Throwable) :
        DatabaseError("Migration $version failed: ${cause.message}", cause)

    data class ForeignKeyCheckFailed(val details: String) :
        DatabaseError("Foreign key check failed: $details")

    /**
     * Версия БД больше самой старшей версии схемы, известной приложению.
     */
    data class DatabaseAheadOfApp(val dbVersion: Int, val appMaxVersion: Int) :
        DatabaseError("DB version $dbVersion ahead of app max $appMaxVersion")
}
