/*
 * Stores usage events as JSON text in the SQLite `usage_log` table through a SQLDelight
 * `SqlDriver`, and reads them back for sending, marking and pruning. On insert, a
 * `presentationData` event that carries an init dictionary gets a SHA-256 hash of its canonical
 * inner `logData`. If that presentation and hash pair is already in `init_hash`, the inner
 * `logData` is replaced by an empty array; the pair is registered in the same transaction as the
 * row. Payloads over a byte cap are rejected before any transaction begins. Reads first collect
 * headers holding the `data` length, optionally trim them to a character budget, then fetch each
 * `data` value whole or in `substr` chunks.
 */
package ru.taldaza.presentations.storage

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import java.io.IOException
import java.time.Instant
import java.util.Base64
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.presentations.usage.UsageEventRecord

/**
 * The hasher, time zone and optional diagnostics emitter are fixed at construction; every
 * operation receives the driver as a parameter, so the store keeps no connection of its own.
 */
class UsageLogStore(
    private val hasher: Hasher = JavaMessageDigestHasher(),
    private val timeZone: TimeZone = TimeZone.getDefault(),
    private val diagnosticEventEmitter: DiagnosticEventEmitter? = null
) {
    /**
     * Presentation id and hash to register in `init_hash`, plus the canonical JSON of the whole
     * init dictionary, which replaces the event's `logData`.
     */
    private data class RecognizedInitEvent(
        val presentationUpdateId: String,
        val hash: String,
        val innerJSON: String
    )

    /** Inserts one event inside one SQLite transaction. */
    @Throws(IOException::class, JSONException::class)
    fun insert(
        event: UsageEventRecord,
        driver: SqlDriver
    ): UsageLogInsertResult {
        /**
         * Recognition runs before the transaction starts and returns null for anything that is not
         * an init dictionary, in which case the event is stored unchanged.
         */
        val init = event.recognizedInit(driver)
        val storedEvent = if (init != null) {
            event.copy(logData = init.innerJSON)
        } else {
            event
        }
        /**
         * The size check uses the UTF-8 bytes of the final outer JSON. For a repeated init its
         * inner `logData` is already emptied, so such an event can pass a cap it would otherwise
         * exceed.
         */
        val outer = storedEvent.outerJSON(timeZone)
        val payloadBytes = outer.toByteArray(Charsets.UTF_8).size
        val initCap = init != null
        /**
         * Example: a 3,000,000-byte non-init event is over 2_097_152 and is discarded, while the
         * same size as an init event is under 26_214_400 and is stored.
         */
        val limit = if (initCap) MAX_INIT_PAYLOAD_BYTES else MAX_PAYLOAD_BYTES
        if (payloadBytes > limit) {
            // Oversize: discard before BEGIN; no hash is registered.
            return UsageLogInsertResult.DiscardedOversize(
                bytes = payloadBytes,
                cap = limit,
                isInit = initCap
            )
        }

        /**
         * `BEGIN IMMEDIATE` takes SQLite's write lock at the start, so the `MAX(number)` read
         * inside the insert and the hash registration see no interleaved writer.
         */
        driver.execute(null, "BEGIN IMMEDIATE", 0).value
        return try {
            val inserted = insertInTransaction(outer, event, init, driver)
            driver.execute(null, "COMMIT", 0).value
            UsageLogInsertResult.Inserted(inserted)
        } catch (error: Throwable) {
            // A failing rollback is swallowed by `runCatching`, so the caller always receives the
            // original error.
            runCatching { driver.execute(null, "ROLLBACK", 0).value }
            throw error
        }
    }

    private fun insertInTransaction(
        data: String,
        event: UsageEventRecord,
        init: RecognizedInitEvent?,
        driver: SqlDriver
    ): Long {
        val createDate = event.date.toString()
        // `number` is one more than the current maximum, and 0 on an empty table because
        // `COALESCE` yields -1; new rows start unsent.
        driver.execute(
            null,
            """
            INSERT INTO usage_log (number, create_date, data, is_sent)
            VALUES ((SELECT COALESCE(MAX(number), -1) + 1 FROM usage_log), ?, ?, 0)
            """.trimIndent(),
            2
        ) {
            bindString(0, createDate)
            bindString(1, data)
        }.value
        // The returned id is SQLite's rowid, not `number`; -1 appears only if the query returns no
        // value.
        val id = queryNullableLong("SELECT last_insert_rowid()", driver) ?: -1L
        // The hash is registered after the row insert, so if the insert throws, the rollback
        // leaves no hash behind.
        init?.let { registerInitHash(it, driver) }
        return id
    }

    /**
     * At most [limit] unsent records and about [maxTotalChars] characters of
     * `data` in total, ascending by number; the oldest record is always
     * included.
     */
    fun unsentRecords(
        limit: Int = 500,
        maxTotalChars: Long = Long.MAX_VALUE,
        driver: SqlDriver
    ): List<UsageLogRow> {
        val headers = mutableListOf<UsageLogHeader>()
        // Only headers are fetched here, with `length(data)` in place of `data`, so the budget can
        // be applied before any large text is read.
        driver.executeQuery(
            null,
            """
            SELECT number, create_date, length(data), is_sent
            FROM usage_log
            WHERE is_sent = 0
            ORDER BY number ASC
            LIMIT ?
            """.trimIndent(),
            headerCollector(headers),
            1
        ) {
            bindLong(0, limit.toLong())
        }.value
        return materialize(withinCharBudget(headers, maxTotalChars), driver)
    }

    /**
     * Longest prefix whose total `data` length fits the cap. A first record
     * that alone exceeds the cap is still kept.
     */
    private fun withinCharBudget(
        headers: List<UsageLogHeader>,
        maxTotalChars: Long
    ): List<UsageLogHeader> {
        // `NO_CHAR_BUDGET` (`Long.MAX_VALUE`) or an empty list skips trimming.
        if (maxTotalChars >= Long.MAX_VALUE || headers.isEmpty()) return headers
        val selected = mutableListOf<UsageLogHeader>()
        var total = 0L
        for (header in headers) {
            // Example: lengths 100, 50 and 80 with a budget of 160 keep the first two (total 150),
            // because the third would make 230. Later smaller records are not tried. A lone first
            // record of 500 is kept because `selected` is still empty.
            if (selected.isNotEmpty() && total + header.lengthChars > maxTotalChars) break
            selected += header
            total += header.lengthChars
        }
        return selected
    }

    /** Marks records as sent by `number <= lastSentId`. */
    fun markSent(lastSentId: Long, driver: SqlDriver) {
        // The `is_sent = 0` filter makes repeated calls with the same id change nothing further.
        driver.execute(
            null,
            """
            UPDATE usage_log
            SET is_sent = 1
            WHERE number <= ? AND is_sent = 0
            """.trimIndent(),
            1
        ) {
            bindLong(0, lastSentId)
        }.value
    }

    /** Deletes rows created at or before [olderThanDays] days before [now]. */
    fun prune(
        olderThanDays: Int = 30,
        now: Instant = Instant.now(),
        driver: SqlDriver
    ) {
        // `Int` times `Long` is computed as `Long`. Example: 30 days gives 2,592,000 seconds. The
        // cutoff is `Instant.toString` text, and `create_date` is compared to it as a string.
        val cutoff = now.minusSeconds(olderThanDays * SECONDS_PER_DAY).toString()
        driver.execute(
            null,
            """
            DELETE FROM usage_log
            WHERE create_date <= ?
            """.trimIndent(),
            1
        ) {
            bindString(0, cutoff)
        }.value
    }

    /**
     * Returns every pair sorted by presentation id, then hash; NULL columns become empty strings.
     */
    fun initHashRows(driver: SqlDriver): List<InitHashRow> {
        val rows = mutableListOf<InitHashRow>()
        driver.executeQuery(
            null,
            """
            SELECT presentation_update_id, hash_string
            FROM init_hash
            ORDER BY presentation_update_id, hash_string
            """.trimIndent(),
            { cursor ->
                while (cursor.next().value) {
                    rows += InitHashRow(
                        presentationUpdateId = cursor.getString(0).orEmpty(),
                        hash = cursor.getString(1).orEmpty()
                    )
                }
                QueryResult.Value(Unit)
            },
            0
        ).value
        return rows
    }

    /**
     * Same header-then-data path as `unsentRecords`, but it includes sent rows and applies no
     * limit or budget.
     */
    fun allRecords(driver: SqlDriver): List<UsageLogRow> {
        val headers = mutableListOf<UsageLogHeader>()
        driver.executeQuery(
            null,
            """
            SELECT number, create_date, length(data), is_sent
            FROM usage_log
            ORDER BY number ASC
            """.trimIndent(),
            headerCollector(headers),
            0
        ).value
        return materialize(headers, driver)
    }

    @Throws(IOException::class, JSONException::class)
    private fun UsageEventRecord.recognizedInit(driver: SqlDriver): RecognizedInitEvent? {
        // Events that are not init dictionaries, or whose `logData` key is absent, yield null.
        val obj = initDictionary(this) ?: return null
        val innerLogData = obj.opt("logData") ?: return null

        // A missing or non-string `presentation` becomes the empty string, so all such events
        // share one id in `init_hash`.
        val puId = obj.opt("presentation") as? String ?: ""
        // Hashing the canonical form makes key order irrelevant: the same inner content always
        // gives the same Base64 hash.
        val innerCanon = canonicalJSON(innerLogData)
        val hash = Base64.getEncoder()
            .encodeToString(hasher.sha256(innerCanon.toByteArray(Charsets.UTF_8)))
        // `logDataHash` is written before `logData` may be emptied, so the stored dictionary keeps
        // the hash even when the content is dropped.
        obj.put("logDataHash", hash)
        if (countInitHash(puId, hash, driver) > 0) {
            obj.put("logData", JSONArray())
        }
        return RecognizedInitEvent(
            presentationUpdateId = puId,
            hash = hash,
            innerJSON = canonicalJSON(obj)
        )
    }

    /**
     * `INSERT OR IGNORE` keeps a single row per pair when the same init arrives again.
     */
    private fun registerInitHash(event: RecognizedInitEvent, driver: SqlDriver) {
        driver.execute(
            null,
            """
            INSERT OR IGNORE INTO init_hash (presentation_update_id, hash_string)
            VALUES (?, ?)
            """.trimIndent(),
            2
        ) {
            bindString(0, event.presentationUpdateId)
            bindString(1, event.hash)
        }.value
    }

    /**
     * Returns 0 when the query yields no row or a NULL count.
     */
    private fun countInitHash(puId: String, hash: String, driver: SqlDriver): Long {
        var value = 0L
        driver.executeQuery(
            null,
            "SELECT count(*) FROM init_hash WHERE presentation_update_id = ? AND hash_string = ?",
            { cursor ->
                if (cursor.next().value) {
                    value = cursor.getLong(0) ?: 0L
                }
                QueryResult.Value(Unit)
            },
            2
        ) {
            bindString(0, puId)
            bindString(1, hash)
        }.value
        return value
    }

    /** Collect headers only — `data` is read later, for selected records. */
    private fun headerCollector(
        sink: MutableList<UsageLogHeader>
    ): (SqlCursor) -> QueryResult<Unit> = { cursor ->
        while (cursor.next().value) {
            // NULL columns fall back to 0, the empty string or unsent.
            sink += UsageLogHeader(
                number = cursor.getLong(0) ?: 0L,
                createDate = cursor.getString(1).orEmpty(),
                lengthChars = cursor.getLong(2) ?: 0L,
                isSent = (cursor.getLong(3) ?: 0L) != 0L
            )
        }
        QueryResult.Value(Unit)
    }

    private fun materialize(
        headers: List<UsageLogHeader>,
        driver: SqlDriver
    ): List<UsageLogRow> = buildList {
        for (header in headers) {
            val data = readData(header.number, header.lengthChars, driver)
            // Null means the row was gone by the time its `data` was read after the header query.
            if (data == null) {
                // row vanished: skip it, never substitute
                diagnosticEventEmitter?.warn(
                    "presentations.usage.row_vanished",
                    mapOf("number" to header.number)
                )
                continue
            }
            add(
                UsageLogRow(
                    number = header.number,
                    createDate = header.createDate,
                    data = data,
                    isSent = header.isSent
                )
            )
        }
    }

    /**
     * Full `data`: read whole when short, otherwise in `substr` windows of
     * [CHUNK_CHARS] characters. A vanished row (null on a chunk) aborts the
     * read and yields null.
     */
    private fun readData(number: Long, lengthChars: Long, driver: SqlDriver): String? {
        // `CHUNK_CHARS` is 262,144 characters. Example: a length of 600,000 reads at positions 1,
        // 262,145 and 524,289, and the last chunk returns 75,712 characters.
        if (lengthChars <= CHUNK_CHARS) {
            return querySingleString(
                "SELECT data FROM usage_log WHERE number = ?",
                1,
                driver
            ) { bindLong(0, number) }
        }
        val result = StringBuilder()
        var position = 1L
        // `substr` positions are 1-based, so `position` starts at 1 and the loop ends once it
        // passes `lengthChars`.
        while (position <= lengthChars) {
            val chunk = querySingleString(
                "SELECT substr(data, ?, ?) FROM usage_log WHERE number = ?",
                3,
                driver
            ) {
                bindLong(0, position)
                bindLong(1, CHUNK_CHARS)
                bindLong(2, number)
            } ?: return null
            result.append(chunk)
            position += CHUNK_CHARS
        }
        return result.toString()
    }

    /**
     * Yields the first column of the first row, or null when there is no row or the value is NULL.
     */
    private fun querySingleString(
        sql: String,
        parameters: Int,
        driver: SqlDriver,
        binders: SqlPreparedStatement.() -> Unit
    ): String? {
        var value: String? = null
        driver.executeQuery(
            null,
            sql,
            { cursor ->
                if (cursor.next().value) {
                    value = cursor.getString(0)
                }
                QueryResult.Value(Unit)
            },
            parameters,
            binders
        ).value
        return value
    }

    private fun queryNullableLong(sql: String, driver: SqlDriver): Long? {
        var value: Long? = null
        driver.executeQuery(
            null,
            sql,
            { cursor ->
                if (cursor.next().value) {
                    value = cursor.getLong(0)
                }
                QueryResult.Value(Unit)
            },
            0
        ).value
        return value
    }

    /** Row header with the `data` length, read without materializing `data`. */
    private data class UsageLogHeader(
        val number: Long,
        val createDate: String,
        val lengthChars: Long,
        val isSent: Boolean
    )

    companion object {
        /** Chunk size in characters for reading large `data` via `substr`. */
        private const val CHUNK_CHARS = 256L * 1024

        /**
         * Byte cap for events recognized as init.
         */
        const val MAX_INIT_PAYLOAD_BYTES = 26_214_400

        /**
         * Byte cap for every other event.
         */
        const val MAX_PAYLOAD_BYTES = 2_097_152

        const val NO_CHAR_BUDGET = Long.MAX_VALUE

        private const val SECONDS_PER_DAY = 86_400L

        /**
         * Accepts only a `presentationData` event whose `logData` parses as a JSON object with
         * `logType` `init` and an inner `logData` that is an object or array. Any other shape or a
         * parse error gives null.
         */
        private fun initDictionary(event: UsageEventRecord): JSONObject? {
            if (event.logType != "presentationData") return null
            val logData = event.logData ?: return null
            val obj = try {
                JSONObject(logData)
            } catch (e: JSONException) {
                return null
            }
            if (obj.optString("logType") != "init") return null
            val inner = obj.opt("logData") ?: return null
            if (inner !is JSONObject && inner !is JSONArray) return null
            return obj
        }

        /**
         * Uses the same checks as insert, without hashing or touching the database.
         */
        fun isRecognizedInit(event: UsageEventRecord): Boolean = initDictionary(event) != null

        /**
         * Keys are sorted and no whitespace is added, so equal content always gives the same
         * string. Example: `{"b":1,"a":[true]}` becomes `{"a":[true],"b":1}`. Number types other
         * than `Int`, `Long` and `Double` fall through to the quoted-string branch.
         */
        @Throws(IOException::class)
        internal fun canonicalJSON(value: Any?): String = when (value) {
            is JSONObject -> value.keys().asSequence()
                .sorted()
                .joinToString(",", prefix = "{", postfix = "}") { key ->
                    "\"${UsageEventRecord.jsonEscaped(key)}\":${canonicalJSON(value.get(key))}"
                }
            is JSONArray -> (0 until value.length())
                .joinToString(",", prefix = "[", postfix = "]") { index ->
                    canonicalJSON(value.get(index))
                }
            is String -> "\"${UsageEventRecord.jsonEscaped(value)}\""
            is Boolean, is Int, is Long, is Double -> value.toString()
            // `JSONObject.NULL` and a Kotlin null both render as the bare literal `null`.
            null, JSONObject.NULL -> "null"
            else -> "\"${UsageEventRecord.jsonEscaped(value.toString())}\""
        }
    }
}
