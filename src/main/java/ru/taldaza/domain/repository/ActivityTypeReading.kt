package ru.taldaza.domain.repository

import ru.taldaza.domain.entity.ActivityTypeOption

/**
 * Read-only list of types. A single suspend call, with no reactive variant.
 */
interface ActivityTypeReading {
    /** Справочник типов активностей (для выпадающего списка «Тип»). */
    suspend fun loadActivityTypes(): List<ActivityTypeOption>
}
