/*
 * Holds one status reason with its name, optional group, system part and action type.
 */
package ru.taldaza.data

public data class CRStatusReason(
  public val ID: Long,
  public val Name: String,
  public val GroupName: String?,
  public val SystemPartId: Long,
  public val ActionTypeId: Long,
)
