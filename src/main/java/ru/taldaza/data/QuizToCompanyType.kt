package ru.taldaza.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Links QuizID to CompanyTypeID. No unique index, so a pair may repeat.
 */
@Entity
/**
 * Table: QuizToCompanyType
 */
data class QuizToCompanyType(
        @PrimaryKey(true) val ID: Long,
        val QuizID: Long,
        val CompanyTypeID: Long
    )
