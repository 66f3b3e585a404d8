/*
 * Immutable record of ID, optional Name and optional ActivityTypeID, compared by value.
 */
package ru.taldaza.data

data class SelectAllActivitySubTypes(
  val ID: Long,
  val Name: String?,
  val ActivityTypeID: Long?
)
