package ru.taldaza.core.strings

import java.text.Normalizer

/**
 * Normalise a Cyrillic string for substring / equality search:
 * 1. Unicode NFC composition, so decomposed-Й (`И` + combining
 *    breve) collapses to the single precomposed code point.
 * 2. Locale-independent lowercase via [String.lowercase].
 *
 * Diacritics are not stripped.
 */
fun normalizeCyrillic(input: String): String {
    // lowercase() without a locale uses the root locale, so the result does not depend on the
    // device language.
    return Normalizer.normalize(input, Normalizer.Form.NFC).lowercase()
}

/** Extension form of [normalizeCyrillic]: the same NFC composition and lowercase. */
@JvmName("normalizeCyrillicOf")
fun String.normalizeCyrillic(): String = normalizeCyrillic(this)
