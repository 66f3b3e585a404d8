/*
 * Pairs a brand's id and name with an integer percentage.
 */
package ru.taldaza.domain.entity

data class DiscussedBrand(
    val id: Long,
    val name: String,
    val percentage: Int,
)
