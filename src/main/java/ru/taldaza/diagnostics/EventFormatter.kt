package ru.taldaza.diagnostics

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Форматирует события диагностического журнала в единый формат строки.
 *
 * Формат:
 * ```
 * <timestamp> [<LEVEL>] [tag=<tag> src=<source>] <message> <key>=<value> ...
 * ```
 *
 * Примеры:
 * ```
 * 2026-05-13T08:14:02.345Z [INFO] [tag=startup src=own] msg="startup.ok" latencyMs=842
 * 2026-05-13T08:14:06.117Z [ERROR] [tag=com.example.oslog src=oslog] All good!
 * ```
 *
 * Правила экранирования:
 * - Строковые значения обёрнуты в двойные кавычки; внутренние `"` → `\"`, `\` → `\\`.
 * - Числа и boolean-значения выводятся без кавычек.
 * - Формат строки собственных событий содержит явный префикс `msg="..."`.
 * - Строки osLog выводятся в «сыром» виде: тег — subsystem, затем сообщение.
 */
object EventFormatter {

    /** Потокобезопасный форматтер ISO-8601 с фиксированной временной зоной UTC. */
    private val isoFormatter: DateTimeFormatter =
        DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            .withZone(ZoneOffset.UTC)

    /**
     * Форматирует собственное событие логгера в строку.
     *
     * @param timestamp Момент времени, когда событие было зафиксировано.
     * @param level Уровень серьёзности.
     * @param tag Произвольный тег, если не задан — используется "untagged".
     * @param message Текст сообщения.
     * @param metadata Дополнительные метаданные (key=value). Строковые значения обёрнуты
     *   в кавычки.
     */
    fun formatOwn(
        timestamp: Instant,
        level: LogLevel,
        tag: String?,
        message: String,
        metadata: Map<String, Any?>?
    ): String {
        // The pattern prints a literal 'Z' and the zone is fixed to UTC, so the suffix is always
        // correct. SSS truncates to milliseconds: 12.3456 s prints as 12.345.
        val ts = isoFormatter.format(timestamp)
        // The tag is neither escaped nor quoted. A space inside it would shift the fields that
        // follow.
        val tagValue = tag ?: "untagged"
        // Escaping keeps an embedded quote from closing the msg field: say "hi" becomes say
        // \"hi\".
        val msg = escape(message)
        val sb = StringBuilder()
        sb.append(ts)
            .append(" [")
            .append(level.label)
            .append("] [tag=")
            .append(tagValue)
            .append(" src=own] msg=\"")
            .append(msg)
            .append("\"")
        if (metadata != null) {
            for ((key, value) in metadata) {
                // Keys are written unescaped. The field order follows the map's iteration order.
                sb.append(' ').append(key).append('=').append(formatValue(value))
            }
        }
        return sb.toString()
    }

    /**
     * Форматирует событие, полученное из механизма захвата.
     *
     * @param timestamp Момент времени, записанный osLog.
     * @param level Уровень серьёзности в виде строки, например "info", "error".
     * @param subsystem Идентификатор подсистемы, например "com.example.oslog".
     * @param category Категория osLog.
     * @param message Текст сообщения от третьей стороны.
     */
    fun formatCaptured(
        timestamp: Instant,
        level: String,
        subsystem: String,
        category: String,
        message: String
    ): String {
        val ts = isoFormatter.format(timestamp)
        // Captured lines are written raw: nothing is escaped, category is not printed, and level
        // appears exactly as given.
        return "$ts [$level] [tag=$subsystem src=oslog] $message"
    }

    /**
     * Экранирует пользовательскую строку для безопасного использования внутри двойных кавычек:
     * экранирует символы `\` и `"`.
     *
     * @param value Исходная строка.
     * @return Экранированная строка.
     */
    private fun escape(value: String): String {
        // Backslashes must be doubled before quotes are escaped. Otherwise the backslash added
        // before a quote would be doubled too: a"b would become a\\"b instead of a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    /**
     * Форматирует значение метаданных.
     *
     * Числа и boolean'ы выводятся как есть, остальное — в экранированных двойных кавычках.
     *
     * @param value Значение для форматирования.
     * @return Строковое представление.
     */
    private fun formatValue(value: Any?): String {
        return when (value) {
            // A null value prints the same as the string "null".
            null -> "\"null\""
            is Number, is Boolean -> value.toString()
            else -> "\"${escape(value.toString())}\""
        }
    }
}
