/*
 * Turns a raw change-request value into a display value; null or empty gives a dash, and a boolean
 * kind that is not recognised stays text.
 */
package ru.taldaza.domain.changerequest

import java.util.Locale

object ChangeRequestValueFormatter {

    fun format(raw: String?, kind: DeltaValueKind = DeltaValueKind.PLAIN): DeltaDisplayValue {
        if (raw.isNullOrEmpty()) return DeltaDisplayValue.Dash
        return when (kind) {
            // Locale.ROOT keeps matching of "TRUE" independent of the device locale.
            DeltaValueKind.BOOLEAN -> when (raw.lowercase(Locale.ROOT)) {
                "1", "true" -> DeltaDisplayValue.Boolean(true)
                "0", "false" -> DeltaDisplayValue.Boolean(false)
                else -> DeltaDisplayValue.Text(raw)
            }
            DeltaValueKind.PLAIN -> DeltaDisplayValue.Text(raw)
        }
    }
}
