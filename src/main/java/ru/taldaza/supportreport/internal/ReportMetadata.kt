/*
 * Builds the text description of a support report from nullable technical fields.
 * composedDescription makes one labelled line per field and passes each value through a render
 * helper, which prints the UNAVAILABLE dash for null, gives byte counts as binary megabytes or
 * gigabytes, and formats timestamps as UTC. The user's text comes first, then a blank line, the
 * separator and the metadata lines. The immutable fields are the only state.
 */
package ru.taldaza.supportreport.internal

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Технические поля отчёта. null означает, что значение недоступно; в описании оно выводится как «—».
 */
public data class ReportMetadata(
    public val uniqueUserName: String? = null,
    public val login: String? = null,
    public val syncAddress: String? = null,
    public val presentationServerUrl: String? = null,
    public val marketingVersion: String? = null,
    public val buildNumber: String? = null,
    public val deviceModel: String? = null,
    public val osVersion: String? = null,
    public val locale: String? = null,
    public val currentNumber: Long? = null,
    public val lastSuccess: Long? = null,
    public val lastCycleEpochMillis: Long? = null,
    public val lastCycleOutcome: String? = null,
    public val databaseSizeBytes: Long? = null,
    public val freeSpaceBytes: Long? = null,
    public val crashSignal: String? = null,
    public val crashId: String? = null,
) {
    /**
     * Собирает описание: текст пользователя, пустая строка, отбивка и строки метаданных, склеенные через `\n`.
     */
    public fun composedDescription(userText: String, reportId: String): String {
        // The list order is the order of lines in the output. A missing build number still shows
        // its brackets, for example "1.2 (—)".
        val meta = listOf(
            "Идентификатор - ${render(uniqueUserName)}",
            "Логин - ${render(login)}",
            "Адрес синхронизации - ${render(syncAddress)}",
            "Сервер презентаций - ${render(presentationServerUrl)}",
            "Версия приложения - ${render(marketingVersion)} (${render(buildNumber)})",
            "Устройство - ${render(deviceModel)}",
            "Версия ОС - ${render(osVersion)}",
            "Локаль - ${render(locale)}",
            "Синхронизация - CurrentNumber=${render(currentNumber)}; LastSuccess=${render(lastSuccess)}; " +
                "последний цикл ${renderDate(lastCycleEpochMillis)} (${render(lastCycleOutcome)})",
            "БД - ${renderMegabytes(databaseSizeBytes)} МБ",
            "Свободное место - ${renderGigabytes(freeSpaceBytes)} ГБ",
            "Крэш-маркер - ${renderCrash(crashSignal, crashId)}",
            "Идентификатор отчета - $reportId",
        )
        // reportId is printed as given, so an empty value gives an empty field rather than the
        // dash.
        return (listOf(userText, "", SEPARATOR) + meta).joinToString("\n")
    }

    private fun render(value: String?): String = value ?: UNAVAILABLE

    private fun render(value: Long?): String = value?.toString() ?: UNAVAILABLE

    private fun renderMegabytes(bytes: Long?): String = bytes?.formatTenths(ONE_MIB) ?: UNAVAILABLE

    private fun renderGigabytes(bytes: Long?): String = bytes?.formatTenths(ONE_GIB) ?: UNAVAILABLE

    // Деление с округлением до десятых.
    private fun Long.formatTenths(divisor: Long): String {
        // Adding half the divisor before integer division rounds half up. For example, 1,572,864
        // bytes with ONE_MIB gives (15,728,640 + 524,288) / 1,048,576 = 15, which prints as "1.5".
        val tenths = (this * 10 + divisor / 2) / divisor
        return "${tenths / 10}.${tenths % 10}"
    }

    /**
     * If the signal is null, the whole marker is the dash even when crashId is set. A null crashId
     * alone prints as "SIG (id —)".
     */
    private fun renderCrash(signal: String?, reportId: String?): String =
        if (signal == null) UNAVAILABLE else "$signal (id ${render(reportId)})"

    // Время в UTC в формате ISO-8601.
    private fun renderDate(epochMillis: Long?): String =
        epochMillis?.let { ISO_UTC.format(Instant.ofEpochMilli(it)) } ?: UNAVAILABLE

    public companion object {
        /** Отбивка между текстом пользователя и метаданными: 29 символов `_`. */
        public val SEPARATOR: String = "_".repeat(29)

        public const val UNAVAILABLE: String = "—"
        private const val ONE_MIB = 1024 * 1024L
        /**
         * ONE_MIB is a Long, so this product is 1,073,741,824 without Int overflow.
         */
        private const val ONE_GIB = 1024 * ONE_MIB
        /**
         * The pattern has no zone of its own, and withZone supplies one so an Instant can be
         * formatted. Epoch 0 prints "1970-01-01T00:00:00Z".
         */
        private val ISO_UTC: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
            .withZone(ZoneOffset.UTC)
    }
}
