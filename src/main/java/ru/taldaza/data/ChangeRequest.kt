/*
 * Holds one change request: type, status, entity, notes, optional status reason ID, JSON details
 * and nullable Long deletion markers.
 */
package ru.taldaza.data

public data class ChangeRequest(
  public val ID: Long,
  public val CreatedOn: String?,
  public val CRType: String,
  public val CRStatus: String,
  public val CREntity: String,
  public val Notes: String?,
  public val CRStatusReasonID: Long?,
  public val DetailsJson: String?,
  public val IsDeleted: Long?,
  public val IsDeletedByOtherSide: Long?,
)
