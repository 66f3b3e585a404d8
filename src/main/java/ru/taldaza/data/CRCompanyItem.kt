/*
 * Holds one company field change in a change request: its data type, current and new values, and
 * their optional IDs.
 */
package ru.taldaza.data

public data class CRCompanyItem(
  public val ID: Long,
  public val CRCompanyID: Long,
  public val DataType: String,
  public val CurrentValue: String?,
  public val NewValue: String?,
  public val CurrentValueId: Long?,
  public val NewValueId: Long?,
)
