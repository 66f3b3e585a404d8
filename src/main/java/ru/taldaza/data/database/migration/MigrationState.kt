/*
 * Maps raw stored text to a state; fromRaw returns null for a missing or unknown value.
 */
package ru.taldaza.data.database.migration

/** Состояние runtime-миграции. Хранится в `__wb_schema_meta`. */
enum class MigrationState(val raw: String) {
    APPLYING("applying"),
    FAILED("failed"),
    VALID("valid");

    companion object {
        fun fromRaw(value: String?): MigrationState? = entries.firstOrNull { it.raw == value }
    }
}
