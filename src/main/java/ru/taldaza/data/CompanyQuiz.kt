package ru.taldaza.data

/**
 * Данные анкеты по предприятию.
 */
data class CompanyQuiz(
    val ID: Long,
    val QuizID: Long,
    val CompanyID: Long,
    val Period: Long?,
    val Data: String?,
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
