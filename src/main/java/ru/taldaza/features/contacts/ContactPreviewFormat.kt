/*
 * Formats preview strings: initials from last and first names, dates as dd.MM.yyyy, and an
 * activity line, with a dash for any missing part.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.entity.ContactActivityRef
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Дата/инициалы/активность для preview. */
object ContactPreviewFormat {
    const val DASH = "—"

    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    fun initials(last: String?, first: String?): String {
        val lastInitial = last?.firstOrNull()?.toString() ?: ""
        val firstInitial = first?.firstOrNull()?.toString() ?: ""
        // For "smith" and "anna" this gives "SA", and when both names are missing or empty the
        // result is the dash.
        val joined = (lastInitial + firstInitial).uppercase(Locale.ROOT)
        return joined.ifEmpty { DASH }
    }

    /**
     * Uses the default time zone, and null millis stays null.
     */
    fun date(millis: Long?): String? = millis?.let { dateFormat.format(Date(it)) }

    fun activity(ref: ContactActivityRef?): String {
        ref ?: return DASH
        val d = date(ref.date) ?: DASH
        val t = ref.typeName?.takeIf { it.isNotEmpty() } ?: DASH
        return "$d · $t"
    }
}
