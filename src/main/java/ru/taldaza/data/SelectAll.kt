/*
 * Immutable value holding fifteen columns of one row; six of them may be null, and flag-like
 * values such as IsShown are kept as Long.
 */
package ru.taldaza.data

public data class SelectAll(
  public val ID: Long,
  public val ListName: String,
  public val DBFieldName: String,
  public val ColumnName: String,
  public val FieldType: Long,
  public val FieldFormat: String?,
  public val Position: Long,
  public val Width: Long,
  public val IsShown: Long,
  public val Alignment: Long,
  public val ClientStamp: Long?,
  public val ServerStamp: Long?,
  public val IsNew: Long?,
  public val IsModified: Long?,
  public val IsDeleted: Long?,
)
