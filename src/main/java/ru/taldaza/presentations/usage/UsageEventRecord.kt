package ru.taldaza.presentations.usage

import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One usage event as the presentation page reports it: [logType] (e.g. `presentationData`), the
 * page's own JSON in [logData], the activity's [demoId] when a show is played for one, and the
 * moment it was recorded.
 */
data class UsageEventRecord(
    val logType: String,
    val logData: String?,
    val demoId: String? = null,
    val date: Instant = Instant.now(),
) {
    /**
     * The `usage_log.data` text: `{"logType":…,"date":…,"demoId":…,"logData":…}` with the date in
     * [timeZone] local time and [logData] embedded as JSON (as a string when it is not JSON).
     */
    fun outerJSON(timeZone: TimeZone): String {
        val format = SimpleDateFormat(DATE_PATTERN, Locale.US).apply { this.timeZone = timeZone }
        val fields = mutableListOf(
            "\"logType\":\"${jsonEscaped(logType)}\"",
            "\"date\":\"${jsonEscaped(format.format(Date.from(date)))}\"",
        )
        demoId?.let { fields += "\"demoId\":\"${jsonEscaped(it)}\"" }
        fields += "\"logData\":${embedded(logData)}"
        return fields.joinToString(",", prefix = "{", postfix = "}")
    }

    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

        /** Escapes [value] for use inside a JSON string literal (without the quotes). */
        fun jsonEscaped(value: String): String {
            val out = StringBuilder(value.length + 8)
            for (c in value) {
                when (c) {
                    '"' -> out.append("\\\"")
                    '\\' -> out.append("\\\\")
                    '\n' -> out.append("\\n")
                    '\r' -> out.append("\\r")
                    '\t' -> out.append("\\t")
                    '\b' -> out.append("\\b")
                    '\u000C' -> out.append("\\f")
                    else -> if (c < ' ') out.append(String.format("\\u%04x", c.code)) else out.append(c)
                }
            }
            return out.toString()
        }

        private fun embedded(json: String?): String {
            if (json == null) return "null"
            val isJson = try {
                val tokener = org.json.JSONTokener(json)
                val value = tokener.nextValue()
                // Text after the value, or a bare word that the lenient tokener reads as a string,
                // is not JSON.
                tokener.nextClean() == 0.toChar() && (value !is String || json.trimStart().startsWith('"'))
            } catch (_: org.json.JSONException) {
                false
            }
            return if (isJson && json.isNotBlank()) json else "\"${jsonEscaped(json)}\""
        }
    }
}
