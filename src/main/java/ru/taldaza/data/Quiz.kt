/*
 * Room entity for one Quiz row. Room builds the table from these fields, generates ID itself and
 * stores Data in a BLOB column.
 */
package ru.taldaza.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because autoGenerate is set, Room assigns a new ID on insert when ID is 0.
 */
@Entity
/**
 * Table: Quiz
 */
data class Quiz(
        @PrimaryKey(true) val ID: Long,
        val Name: String,
        val IsTimed: Long,
        @ColumnInfo(typeAffinity = ColumnInfo.BLOB) val Data: ByteArray?,
        val UniqueId: String?,
        val QuizTypeId: Long?,
        val IsRequiredToFillIn: Long?,
        val ClientStamp: Long?,
        val ServerStamp: Long?,
        val ServerID: Long?,
        val ServerEntityID: Long?,
        val IsNew: Long?,
        val IsModified: Long?,
        val IsDeleted: Long?,
        val IsDeletedByOtherSide: Long?,
        val IsChangeable: Long?
    )
