package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails with a missing-field error unless every flag is
 * present in the input; adding a field without a default breaks older payloads.
 */
@Serializable
data class CompanyCardUI(
    val hideTierRow: Boolean,                  // Скрыть поле рейтинга
    val hideTradeTurnoverRow: Boolean,         // Скрыть поле сумма оборота
    val hideTargetAudienceRow: Boolean,        // Скрыть поле целевая аудитория
    val hideScheduleFieldInPreview: Boolean,   // Скрыть поле график работы в блоке предпросмотра
    val tradeTurnoverFieldEnabled: Boolean,    // Редактирование поля сумма оборота
    val businessTripTypeRowEnabled: Boolean,   // Редактирование поля совместного визита
    val exceptionRowEnabled: Boolean,          // Редактирование поля периоды/исключения
    val ratingRowEnabled: Boolean,             // Редактирование поля рейтинг
    val showSubPharmacyCategory: Boolean        // Поле Подкатегория аптеки
)
