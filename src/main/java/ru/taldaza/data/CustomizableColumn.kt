/*
 * Plain immutable value holder for one column's settings, with no behaviour of its own.
 */
package ru.taldaza.data

/**
 * As a data class, equality and hashing compare all fifteen properties; every property is val, so
 * changing one needs copy(), and only the last six may be null.
 */
data class CustomizableColumn(val ID: Long,
                              val ListName: String,
                              val ColumnName: String,
                              val DBFieldName: String,
                              val Width: Long,
                              val Position: Long,
                              val IsShown: Long,
                              val Alignment: Long,
                              val FieldType: Long,
                              val FieldFormat: String?,
                              val ClientStamp: Long?,
                              val ServerStamp: Long?,
                              val IsNew: Long?,
                              val IsModified: Long?,
                              val IsDeleted: Long?)
