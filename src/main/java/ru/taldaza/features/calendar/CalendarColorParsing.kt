/*
 * Turns a hex color string, with or without a leading '#', into a Compose Color. Any input that is
 * not exactly 6 or 8 hex digits returns the caller's fallback.
 */
package ru.taldaza.features.calendar

import android.util.Log
import androidx.compose.ui.graphics.Color

/** Hex color parsing with a fallback. */
object CalendarColorParsing {
    private const val TAG = "CalendarColorParsing"

    /**
     * Eight digits are read as RRGGBBAA, with alpha last. For example, "FF000080" gives red at
     * alpha 0x80.
     */
    fun colorFromHex(hex: String, fallback: Color): Color {
        val raw = if (hex.startsWith("#")) hex.substring(1) else hex
        val parsed: Long? = if (raw.length == 6 || raw.length == 8) raw.toLongOrNull(16) else null
        if (parsed == null) {
            // Only the length is logged, not the string itself.
            Log.d(TAG, "calendar hex parse fallback — invalid length/format (len=${raw.length})")
            return fallback
        }
        return if (raw.length == 8) {
            Color(
                red = (parsed shr 24 and 0xFF).toInt(),
                green = (parsed shr 16 and 0xFF).toInt(),
                blue = (parsed shr 8 and 0xFF).toInt(),
                alpha = (parsed and 0xFF).toInt(),
            )
        } else {
            // Six digits are read as RRGGBB and always give an opaque color.
            Color(
                red = (parsed shr 16 and 0xFF).toInt(),
                green = (parsed shr 8 and 0xFF).toInt(),
                blue = (parsed and 0xFF).toInt(),
                alpha = 0xFF,
            )
        }
    }
}
