package ru.taldaza.domain.support

/**
 * Validates a textual report ID.
 *
 * Accepts the canonical UUID representation `8-4-4-4-12` (hyphen-separated
 * hex groups), optionally wrapped in braces. Undashed 32-char strings are
 * rejected.
 */
object SupportReportIdValidator {
    private val groupLengths = listOf(8, 4, 4, 4, 12)

    fun isValid(raw: String): Boolean {
        val trimmed = raw.trim()
        // Surrounding whitespace is trimmed first, and braces are removed only as a matching pair.
        val body = if (trimmed.length >= 2 && trimmed.startsWith("{") && trimmed.endsWith("}")) {
            trimmed.substring(1, trimmed.length - 1)
        } else {
            trimmed
        }
        // 36 is 32 hex digits plus 4 hyphens, so undashed 32-char IDs fail here.
        if (body.length != 36) return false

        val groups = body.split("-")
        if (groups.size != groupLengths.size) return false

        return groups.zip(groupLengths).all { (group, expectedLength) ->
            group.length == expectedLength && group.all { it.isHexDigit() }
        }
    }

    /**
     * ASCII only, so other Unicode digits are rejected.
     */
    private fun Char.isHexDigit(): Boolean =
        this in '0'..'9' || this in 'a'..'f' || this in 'A'..'F'
}
