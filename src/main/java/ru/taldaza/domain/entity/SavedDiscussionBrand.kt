/*
 * Immutable record pairing a brand ID with an integer percentage value.
 */
package ru.taldaza.domain.entity

data class SavedDiscussionBrand(
    val id: Long,
    val brandID: Long,
    val percentage: Int
)
