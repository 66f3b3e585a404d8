/*
 * Immutable ID and Name, both non-null, so readers need no null checks.
 */
package ru.taldaza.data

data class SelectAllCompanySubTypes(
  val ID: Long,
  val Name: String
)
