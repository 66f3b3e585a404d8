package ru.taldaza.domain.entity

/**
 * Полная информация о контакте
 */
data class ContactDetail(
    val entryId: String,
    val contactId: Long?,
    val representativeClientId: Long,
    val lastName: String,
    val firstName: String,
    val middleName: String?,
    val fullName: String,

    val gender: ContactGender?,
    val birthday: Long?,                    // дата рождения

    /**
     * Номер кабинета
     */
    val officeNumber: String?,

    /** Все места работы */
    val places: List<ContactPlace>,

    /**
     * Контактная информация
     */
    val workPhone: String?,
    val cellPhone: String?,
    val workEmail: String?,
    val homeEmail: String?,
    val email: String?,

    val ol: Int?,
    val olDisplay: String?,

    val motivation: String?,

    // ── Ученая степень / статус ──
    val academicDegreeName: String?,
    val academicStatusName: String?,

    // ── Признаки ──
    val isKeyRecommender: Boolean,
    val isTarget: Boolean,
    val hasPersonalData: Boolean,

    // ── Активность ──
    val activityStats: ContactActivityStats,

    // ── Анкеты ──
    val quizzes: List<ContactQuizStatus>,

    // ── Примечание ──
    val notes: String?,

    // ── Статусы в рабочих мессенджерах (сырая строка) ──
    val messengerStatusesRaw: String?,
) {
    /**
     * True whenever places holds at least one entry. No field of a ContactPlace is checked, so
     * every listed place counts as active, and an empty list gives false. The value is recomputed
     * from the list on each read.
     */
    val hasActivePlaces: Boolean  get() = places.isNotEmpty()
}
