package ru.taldaza.core.strings

import kotlin.math.abs

/**
 * Russian CLDR plural category for an integer count.
 *
 * Russian category map:
 *  - `one`  → n%10 == 1 and n%100 != 11      ("1 товар", "21 товар", "101 товар")
 *  - `few`  → n%10 in 2..4 and n%100 !in 12..14 ("2 товара", "3 товара", "32 товара")
 *  - `many` → n%10 == 0, n%10 in 5..9 or n%100 in 11..14 ("0 товаров", "5 товаров", "11 товаров")
 *
 * No `zero` category in Russian; `0 товаров` falls into `many`.
 */
fun pluralRu(count: Int): PluralCategory {
    // abs gives a negative count the category of its magnitude, e.g. -21 is ONE.
    val mod10 = abs(count) % 10
    val mod100 = abs(count) % 100
    return when {
        mod10 == 1 && mod100 != 11 -> PluralCategory.ONE
        mod10 in 2..4 && mod100 !in 12..14 -> PluralCategory.FEW
        // A non-negative count never gets past this branch. Only Int.MIN_VALUE, whose abs stays
        // negative, reaches OTHER.
        mod10 == 0 || mod10 in 5..9 || mod100 in 11..14 -> PluralCategory.MANY
        else -> PluralCategory.OTHER
    }
}
