package ru.taldaza.core.strings

/**
 * Plural categories used by Russian CLDR rules. Russian only needs
 * `one` / `few` / `many` / `other`; `zero` falls under `many`.
 */
enum class PluralCategory { ONE, FEW, MANY, OTHER }
