/*
 * Immutable pair of a required ID and a Name that may be null.
 */
package ru.taldaza.data

data class SelectAllCancellationReasons(
  val ID: Long,
  val Name: String?
)
