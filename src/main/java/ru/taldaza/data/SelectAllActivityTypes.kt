/*
 * Immutable record of ID, optional Name and optional ServerEntityID, compared field by field.
 */
package ru.taldaza.data

data class SelectAllActivityTypes(
  val ID: Long,
  val Name: String?,
  val ServerEntityID: Long?
)
