/*
 * Extracts one JSON field with a regular expression rather than parsing the document. stringField
 * hands the raw quoted text to unescape, which turns JSON escapes into characters.
 */
package ru.taldaza.auth

/**
 * Reads single top-level-style fields out of the small JSON envelopes of the auth endpoints:
 * the first `"Key": value` anywhere in the text.
 */
internal object JsonMini {

    /**
     * Only an integer literal matches. For "N": 1.5 the digits before the point give 1, and a
     * number beyond Int range gives null.
     */
    fun intField(json: String, key: String): Int? =
        Regex(""""${Regex.escape(key)}"\s*:\s*(-?\d+)""").find(json)?.groupValues?.get(1)?.toIntOrNull()

    fun stringField(json: String, key: String): String? {
        val raw = Regex(""""${Regex.escape(key)}"\s*:\s*"((?:[^"\\]|\\.)*)"""").find(json)?.groupValues?.get(1)
            ?: return null
        return unescape(raw)
    }

    private fun unescape(raw: String): String {
        if ('\\' !in raw) return raw
        val out = StringBuilder(raw.length)
        var i = 0
        while (i < raw.length) {
            val c = raw[i]
            // A lone trailing backslash is kept as it is.
            if (c != '\\' || i + 1 >= raw.length) {
                out.append(c)
                i++
                continue
            }
            // Escapes without a case here, such as \" or \/, yield the escaped character itself.
            when (val e = raw[i + 1]) {
                'n' -> out.append('\n')
                'r' -> out.append('\r')
                't' -> out.append('\t')
                'b' -> out.append('\b')
                'f' -> out.append('\u000C')
                'u' -> if (i + 6 <= raw.length) {
                    out.append(raw.substring(i + 2, i + 6).toInt(16).toChar())
                    i += 4
                }
                else -> out.append(e)
            }
            i += 2
        }
        return out.toString()
    }
}
