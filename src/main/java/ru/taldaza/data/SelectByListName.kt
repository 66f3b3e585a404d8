/*
 * Immutable record pairing ListName and DBFieldName with display settings and nullable stamps;
 * IsShown and the Is* flags are Long, not Boolean.
 */
package ru.taldaza.data

data class SelectByListName(
  val ID: Long,
  val ListName: String,
  val DBFieldName: String,
  val ColumnName: String,
  val FieldType: Long,
  val FieldFormat: String?,
  val Position: Long,
  val Width: Long,
  val IsShown: Long,
  val Alignment: Long,
  val ClientStamp: Long?,
  val ServerStamp: Long?,
  val IsNew: Long?,
  val IsModified: Long?,
  val IsDeleted: Long?
)
