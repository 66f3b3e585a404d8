/*
 * Room entity that links a QuizID to a ClientSpecializationID; Room generates each row's ID on
 * insert.
 */
package ru.taldaza.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
/**
 * Table: QuizToClientSpecialization
 */
data class QuizToClientSpecialization(
        @PrimaryKey(true) val ID: Long,
        val QuizID: Long,
        val ClientSpecializationID: Long
    )
