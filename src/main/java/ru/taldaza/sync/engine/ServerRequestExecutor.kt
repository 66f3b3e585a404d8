/*
 * Turns one pending server request row into a ServerRequestExecutionOutcome by dispatching on its
 * numeric type code. SQL queries and client-category updates run through the SQL port, and their
 * results are rendered as CSV. Presentation verification goes to the optional verifier and is
 * summarised as JSON, while the two target-period types upsert a setting through the settings
 * port. Companion helpers build the success and error outcomes, and execute formats the timestamp
 * once for all of them. Each handler catches Throwable, so a failure in a port or the verifier
 * becomes an error outcome rather than an exception.
 */
package ru.taldaza.sync.engine

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.taldaza.sync.registry.PresentationVerifying
import ru.taldaza.sync.registry.ServerRequestExecutionOutcome
import ru.taldaza.sync.registry.ServerRequestRow
import ru.taldaza.sync.registry.ServerRequestSettingsPort
import ru.taldaza.sync.registry.ServerRequestSqlPort
import ru.taldaza.sync.registry.ServerRequestType
import ru.taldaza.sync.registry.VerifyPresentationCounts

/**
 * Per-row server→client request executor.
 *
 * The DB access is injected ([ServerRequestSqlPort] / [ServerRequestSettingsPort])
 * and the presentation verification is delegated to [PresentationVerifying].
 * SqlQuery results are returned as CSV (CRLF-terminated lines, the header row first).
 */
class ServerRequestExecutor(
    private val sqlPort: ServerRequestSqlPort,
    private val settingsPort: ServerRequestSettingsPort,
    private val presentationVerifier: PresentationVerifying? = null,
) {
    companion object {
        /**
         * Also returned for presentation verification when no verifier was injected.
         */
        const val UNSUPPORTED_MESSAGE: String = "Unsupported Request Type"
        const val MALFORMED_CATEGORY_MESSAGE: String = "Invalid UpdateClientCategory request"
        const val VERIFY_FAILED_MESSAGE: String = "Presentation files verification failed"
        const val TARGET_PERIOD_FAILED_MESSAGE: String = "Target personal period update failed"

        /** A successful, executed request. */
        fun setResult(msg: String, resultCount: Int, executedOn: String): ServerRequestExecutionOutcome =
            ServerRequestExecutionOutcome(
                isError = false,
                isExecuted = true,
                executedOn = executedOn,
                result = msg,
                resultReady = true,
                resultCount = resultCount,
            )

        /** A failed request. */
        fun setError(msg: String, executedOn: String): ServerRequestExecutionOutcome =
            ServerRequestExecutionOutcome(
                isError = true,
                isExecuted = false,
                executedOn = executedOn,
                result = msg,
                resultReady = true,
                resultCount = null,
            )

        /**
         * Returns "" for empty columns; otherwise the comma-joined header line
         * followed by one line per row, each terminated by CRLF (`\r\n`).
         */
        fun csv(columns: List<String>, rows: List<List<String?>>): String {
            // With no columns, the rows are dropped too, yet processSqlQuery still reports
            // rows.size as the count.
            if (columns.isEmpty()) return ""
            val sb = StringBuilder()
            sb.append(columns.joinToString(",") { safeString(it) }).append("\r\n")
            for (row in rows) {
                // Null cells become "(null)", so they stay distinct from empty strings; for
                // example, the row ["a,b", null] gives "a;b,(null)\r\n".
                sb.append(row.joinToString(",") { safeString(it ?: "(null)") }).append("\r\n")
            }
            return sb.toString()
        }

        /**
         * Commas become semicolons and CR/LF become spaces, so a value can't split a field or a
         * line; there is no quoting, so "x;y" and an original "x,y" look the same.
         */
        fun safeString(s: String): String =
            s.replace(",", ";").replace("\n", " ").replace("\r", " ")

        /** JSON summary of the presentation verification counts. */
        fun verifyPresentationJSON(c: VerifyPresentationCounts): String =
            "{\"totalCount\": ${c.totalCount}, \"correctCount\": ${c.correctCount}, " +
                "\"wrongHashCount\": ${c.wrongHashCount}, \"absentCount\": ${c.absentCount}}"

        /**
         * Uses the JVM default time zone; building a new SimpleDateFormat on each call avoids
         * sharing that non-thread-safe class across threads.
         */
        fun formatExecutedOn(nowMillis: Long): String =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(nowMillis))
    }

    /**
     * Process one pending request row. [nowMillis] supplies the `ExecutedOn`
     * timestamp formatted as `yyyyMMddHHmmss`.
     */
    fun execute(row: ServerRequestRow, nowMillis: Long): ServerRequestExecutionOutcome {
        // Formatted once, so every outcome for this row carries the same stamp.
        val executedOn = formatExecutedOn(nowMillis)
        // fromRaw yields null for unknown codes, which fall into the unsupported branch; because
        // this when has no else, a new type constant must be handled here before it compiles.
        return when (ServerRequestType.fromRaw(row.type)) {
            // Script request types are unsupported.
            null, ServerRequestType.VB_SCRIPT, ServerRequestType.C_SHARP ->
                setError(UNSUPPORTED_MESSAGE, executedOn)

            // A null request body runs as an empty SQL string rather than being rejected here.
            ServerRequestType.SQL_QUERY ->
                processSqlQuery(row.request ?: "", executedOn)

            ServerRequestType.UPDATE_CLIENT_CATEGORY ->
                processUpdateClientCategory(row.request, executedOn)

            ServerRequestType.PRESENTATION_FILES_VERIFICATION ->
                processPresentationVerification(executedOn)

            // Both target types share one handler; the raw type code passed in selects which
            // setting is upserted.
            ServerRequestType.TARGET_CLIENT_PERSONAL ->
                processTargetPersonal(ServerRequestType.TARGET_CLIENT_PERSONAL.raw, row.request, executedOn)

            ServerRequestType.TARGET_COMPANY_PERSONAL ->
                processTargetPersonal(ServerRequestType.TARGET_COMPANY_PERSONAL.raw, row.request, executedOn)
        }
    }

    private fun processSqlQuery(sql: String, executedOn: String): ServerRequestExecutionOutcome {
        return try {
            val result = sqlPort.query(sql)
            // resultCount is the number of returned rows, even when there are no columns and the
            // CSV is "".
            setResult(csv(result.columns, result.rows), result.rows.size, executedOn)
        } catch (t: Throwable) {
            // The error text embeds the SQL that failed, whatever the thrown type.
            setError("Execute failed with query $sql", executedOn)
        }
    }

    /**
     * Request is `"<clientId>,<categoryId>"`; builds
     * `UPDATE Client SET ClientPotentialCategoryID = X WHERE ID = Y`
     * and routes it through [processSqlQuery].
     */
    private fun processUpdateClientCategory(request: String?, executedOn: String): ServerRequestExecutionOutcome {
        // A null request becomes [""] (size 1) and is rejected; "12,3,7" gives clientId "12" and
        // categoryId "3", and extra parts are ignored.
        val parts = (request ?: "").split(",")
        if (parts.size < 2) return setError(MALFORMED_CATEGORY_MESSAGE, executedOn)
        val clientId = parts[0]
        val categoryId = parts[1]
        // Both parts are inserted as written with no trimming, so "12, 3" puts " 3" into the
        // statement.
        val sql = "UPDATE Client SET ClientPotentialCategoryID = $categoryId WHERE ID = $clientId"
        return processSqlQuery(sql, executedOn)
    }

    /**
     * Delegates to the verifier and reports the JSON counts, marking the row
     * executed.
     */
    private fun processPresentationVerification(executedOn: String): ServerRequestExecutionOutcome {
        // A missing verifier reports the request as unsupported rather than failing.
        val verifier = presentationVerifier ?: return setError(UNSUPPORTED_MESSAGE, executedOn)
        return try {
            val counts = verifier.verifyPresentationFiles()
            val json = verifyPresentationJSON(counts)
            // Unlike setResult, resultReady is null and resultCount is 1 or 0 for whether the
            // check passed; a failing check is still a non-error executed outcome.
            ServerRequestExecutionOutcome(
                isError = false,
                isExecuted = true,
                executedOn = executedOn,
                result = json,
                resultReady = null,
                resultCount = if (counts.isOk) 1 else 0,
            )
        } catch (t: Throwable) {
            // An exception discards any counts, so only the fixed message is reported.
            setError(VERIFY_FAILED_MESSAGE, executedOn)
        }
    }

    /** Upserts the server setting for [typeRaw] with the requested period, then marks executed. */
    private fun processTargetPersonal(typeRaw: Int, request: String?, executedOn: String): ServerRequestExecutionOutcome {
        return try {
            // A null request is stored as an empty string.
            settingsPort.upsertServerSetting(typeRaw, request ?: "")
            // There is no result text; resultCount is fixed at 0 and resultReady is null.
            ServerRequestExecutionOutcome(
                isError = false,
                isExecuted = true,
                executedOn = executedOn,
                result = null,
                resultReady = null,
                resultCount = 0,
            )
        } catch (t: Throwable) {
            setError(TARGET_PERIOD_FAILED_MESSAGE, executedOn)
        }
    }
}
