package ru.taldaza.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Links QuizID to ActivityTypeID. No unique index, so a pair may repeat.
 */
@Entity
/**
 * Table: QuizToActivityType
 */
data class QuizToActivityType(
        @PrimaryKey(true) val ID: Long,
        val QuizID: Long,
        val ActivityTypeID: Long
    )
