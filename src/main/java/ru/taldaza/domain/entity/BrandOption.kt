/*
 * Holds one selectable brand, tied to its category through brandCategoryID.
 */
package ru.taldaza.domain.entity

data class BrandOption(val id: Long, val name: String, val brandCategoryID: Long)
