package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

import ru.taldaza.data.database.ColumnClassification

/**
 * Relational `INSERT` / `UPDATE` / `DELETE` of synced entity rows, driven by
 * the live [ColumnClassification] of the target table.
 *
 * Semantics follow the column metadata:
 *  - a column present in the payload is written, normalized via [normalizedValue];
 *  - an absent [ColumnClassification.ColumnMeta.nullable] column is written as `NULL`;
 *  - an absent non-nullable column with [ColumnClassification.ColumnMeta.hasDefault]
 *    is omitted from the `INSERT`, so SQLite applies the column `DEFAULT`;
 *  - an absent column with neither is required — its absence skips the whole
 *    record, logged, never thrown;
 *  - payload columns unknown to the live schema are ignored;
 *  - `DateTime` `'0'` stubs normalize to `NULL` on nullable columns;
 *    fractional comma separators normalize to `.`.
 *
 * Table and column names are interpolated as double-quoted identifiers;
 * values are always bound.
 *
 * `DELETE` targets `ID` when present, otherwise `ServerID`, resolving the
 * local row id first. Every physical delete raises the `IDGenerator`
 * high-water mark to the deleted row id (see [fenceDeletedLocalId]).
 *
 * Returns [WriteResult] rather than throwing, so sync ingestion survives
 * individual per-record data issues.
 */
internal class RecordWriter(
    private val driver: SqlDriver,
    private val classification: ColumnClassification,
    private val logger: RecordWriteLogger = NoOpRecordWriteLogger,
) {

    /** Applies [op] to [table] using [fields]. */
    public fun apply(op: WriteOp, table: String, fields: Map<String, String?>): WriteResult {
        // An empty classification is treated as an unknown table, logged under a placeholder
        // column label, and skipped before any SQL runs.
        val meta = classification.classify(table)
        if (meta.isEmpty()) {
            logger.requiredColumnMissing(table, UNKNOWN_TABLE_LABEL)
            return WriteResult.Skipped(SkipReason.UnknownTable)
        }
        return when (op) {
            WriteOp.INSERT -> applyInsert(table, fields, meta)
            WriteOp.UPDATE -> applyUpdate(table, fields, meta)
            WriteOp.DELETE -> applyDelete(table, fields)
        }
    }

    private fun applyInsert(
        table: String,
        fields: Map<String, String?>,
        meta: Map<String, ColumnClassification.ColumnMeta>,
    ): WriteResult {
        val columns = mutableListOf<String>()
        val values = mutableListOf<String?>()
        // Iterating the live schema, not the payload, is what drops unknown payload columns;
        // sorting fixes the column order so `columns` and `values` stay index-aligned.
        for (column in meta.keys.sorted()) {
            val columnMeta = meta[column] ?: continue
            when {
                // Absent optional columns are carried as a declared NULL, or
                // omitted when a default exists so SQLite supplies it.
                column in fields -> {
                    columns += column
                    values += normalizedValue(fields[column], columnMeta)
                }
                columnMeta.nullable -> {
                    columns += column
                    values += null
                    logger.missingColumn(table, column, false)
                }
                // The column is left out of the column list entirely, so SQLite fills in its
                // `DEFAULT`.
                columnMeta.hasDefault ->
                    logger.missingColumn(table, column, true)
                else -> {
                    // Returning here, before any SQL runs, skips the whole record rather than
                    // writing a partial row.
                    logger.requiredColumnMissing(table, column)
                    return WriteResult.Skipped(SkipReason.RequiredColumnMissing(column))
                }
            }
        }

        val columnList = columns.joinToString(", ") { quote(it) }
        val placeholders = columns.joinToString(", ") { "?" }
        val sql = "INSERT INTO ${quote(table)} ($columnList) VALUES ($placeholders)"
        driver.execute(null, sql, values.size) {
            // Binder indexes are zero-based and follow the column-list order built above.
            values.forEachIndexed { index, value -> bindString(index, value) }
        }.value
        return WriteResult.Written
    }

    private fun applyUpdate(
        table: String,
        fields: Map<String, String?>,
        meta: Map<String, ColumnClassification.ColumnMeta>,
    ): WriteResult {
        // `UPDATE` matches only on `ID`; a payload with just `ServerID` is skipped.
        val localId = fields[IDENTITY]
            ?: run {
                logger.requiredColumnMissing(table, IDENTITY)
                return WriteResult.Skipped(SkipReason.RequiredColumnMissing(IDENTITY))
            }
        val assignments = mutableListOf<String>()
        val values = mutableListOf<String?>()
        // Only payload columns that exist in the live schema are assigned. Absent columns keep
        // their stored value, unlike `INSERT`, which writes them as `NULL`.
        for (column in fields.keys.sorted()) {
            if (column == IDENTITY) continue
            val columnMeta = meta[column] ?: continue
            assignments += "${quote(column)} = ?"
            values += normalizedValue(fields[column], columnMeta)
        }
        // When no assignable column remains, no SQL runs and the record still counts as written.
        if (assignments.isEmpty()) return WriteResult.Written
        // `ID` is bound last because the `WHERE` placeholder follows every `SET` placeholder.
        values += localId
        val sql = "UPDATE ${quote(table)} SET ${assignments.joinToString(", ")} " +
            "WHERE ${quote(IDENTITY)} = ?"
        driver.execute(null, sql, values.size) {
            values.forEachIndexed { index, value -> bindString(index, value) }
        }.value
        return WriteResult.Written
    }

    private fun applyDelete(table: String, fields: Map<String, String?>): WriteResult {
        val localId = fields[IDENTITY]
        if (localId != null) {
            driver.execute(
                null,
                "DELETE FROM ${quote(table)} WHERE ${quote(IDENTITY)} = ?",
                1,
            ) { bindString(0, localId) }.value
            // A non-numeric `ID` still deletes the row but leaves `IDGenerator` untouched.
            localId.toLongOrNull()?.let(::fenceDeletedLocalId)
            return WriteResult.Written
        }
        // Fall back to ServerID, resolving the local row id first.
        val serverId = fields[SERVER_IDENTITY]
        if (serverId != null) {
            // The local id is read before the delete, because the row is gone afterwards.
            val localRowId = selectLocalIdByServerId(table, serverId)
            if (localRowId != null) {
                driver.execute(
                    null,
                    "DELETE FROM ${quote(table)} WHERE ${quote(SERVER_IDENTITY)} = ?",
                    1,
                ) { bindString(0, serverId) }.value
                fenceDeletedLocalId(localRowId)
                return WriteResult.Written
            }
            // No local row carries this ServerID: skipped without a log entry.
            return WriteResult.Skipped(SkipReason.RequiredColumnMissing(IDENTITY))
        }
        // Neither `ID` nor `ServerID` was supplied.
        logger.requiredColumnMissing(table, IDENTITY)
        return WriteResult.Skipped(SkipReason.RequiredColumnMissing(IDENTITY))
    }

    /**
     * Returns the `ID` of the first matching row, or null when no row carries [serverId].
     */
    private fun selectLocalIdByServerId(table: String, serverId: String): Long? {
        var result: Long? = null
        driver.executeQuery(
            null,
            "SELECT ${quote(IDENTITY)} FROM ${quote(table)} " +
                "WHERE ${quote(SERVER_IDENTITY)} = ? LIMIT 1",
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            parameters = 1,
        ) { bindString(0, serverId) }.value
        return result
    }

    /** Raises `IDGenerator.ID` to [localId] wherever it is currently lower. */
    private fun fenceDeletedLocalId(localId: Long) {
        // The `< ?` guard makes this monotonic. With `ID` at 500, deleting row 420 leaves 500,
        // while deleting row 620 raises it to 620. An empty table makes it a no-op.
        driver.execute(null, "UPDATE \"IDGenerator\" SET \"ID\" = ? WHERE \"ID\" < ?", 2) {
            bindLong(0, localId)
            bindLong(1, localId)
        }.value
    }

    /**
     * Embedded quotes are doubled, so `a"b` becomes `"a""b"`.
     */
    private fun quote(identifier: String): String =
        "\"" + identifier.replace("\"", "\"\"") + "\""

    companion object {
        private const val IDENTITY = "ID"
        private const val SERVER_IDENTITY = "ServerID"
        private const val UNKNOWN_TABLE_LABEL = "<unknown-table>"

        /** A decimal written with a comma separator, e.g. `-123,45`. */
        private val FRACTIONAL_COMMA = Regex("^-?[0-9]+,[0-9]+$")

        /**
         * The value to persist for [raw] given [columnMeta]: `NULL` for a
         * `DateTime` zero stub, a dot-separated decimal for fractional
         * columns, otherwise [raw] unchanged.
         */
        fun normalizedValue(raw: String?, columnMeta: ColumnClassification.ColumnMeta): String? {
            // The zero-stub check runs first, so `'0'` on a nullable `DateTime` becomes `NULL`
            // even if the column is also fractional.
            if (raw != null && isDatetimeZeroStub(raw, columnMeta)) return null
            // `-123,45` becomes `-123.45`. Values such as `1,234,5`, `,5` or `5,` do not match the
            // pattern and pass through unchanged.
            if (columnMeta.isFractional && raw != null) return normalizeFractionalComma(raw)
            return raw
        }

        /** True when [raw] is the `'0'` placeholder on a nullable `DateTime` column. */
        fun isDatetimeZeroStub(raw: String, columnMeta: ColumnClassification.ColumnMeta): Boolean =
            columnMeta.isDatetime && columnMeta.nullable && raw == "0"

        /** Replaces the comma separator of a comma decimal with `.`; other values pass through. */
        fun normalizeFractionalComma(value: String): String =
            if (FRACTIONAL_COMMA.matches(value)) value.replace(',', '.') else value
    }
}
