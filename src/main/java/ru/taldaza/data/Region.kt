/*
 * Immutable row of the Region table, as built by selectAllRegions.
 */
package ru.taldaza.data

public data class Region(
  public val ID: Long,
  public val Name: String,
)
