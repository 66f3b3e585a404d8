package ru.taldaza.features.activitycard

import java.math.BigDecimal

/**
 * Парсинг/отображение ввода цены. BigDecimal принимает только «точку», поэтому «,»
 * нормализуется заменой на «.»; пустой после trim ⇒ null.
 */
object PharmacyPriceInput {

    /** Строка сырого буфера ввода цены в десятичное число (`,` ⇒ `.`, пустой после trim ⇒ null,
     *  нечисловой ввод ⇒ null). Чистая трансформация строки, не зависит от выбранной локали. */
    fun parse(text: String): BigDecimal? {
        // Commas become dots, so "1,000.5" turns into "1.000.5" and parses to null. Spaces inside
        // "1 000" also make it null.
        val normalized = text.replace(",", ".").trim()
        if (normalized.isEmpty()) return null
        // Unparseable text yields null, which commitPrice writes the same way as a cleared field.
        return runCatching { BigDecimal(normalized) }.getOrNull()
    }

    /** Обратное — строка для показа в буфере поля ввода цены (`4.0000` ⇒ `"4"`), null ⇒ `""`. */
    fun display(value: BigDecimal?): String =
        value?.stripTrailingZeros()?.toPlainString() ?: ""

    /** true, когда оба значения равны численно (`compareTo`) или оба null,
     *  чтобы «5» и «5,00» считались одним значением. */
    fun sameValue(a: BigDecimal?, b: BigDecimal?): Boolean = when {
        a == null && b == null -> true
        a == null || b == null -> false
        else -> a.compareTo(b) == 0
    }
}
