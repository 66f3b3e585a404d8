package ru.taldaza.domain.entity

/**
 * Черновик текстовых полей конференции (тема, место, организатор,
 * лектор, расписание).
 */
data class ConferenceDraft(
    val activityID: Long,
    val subject: String? = null,
    val place: String? = null,
    val organizer: String? = null,
    val lector: String? = null,
    val schedule: String? = null
)
