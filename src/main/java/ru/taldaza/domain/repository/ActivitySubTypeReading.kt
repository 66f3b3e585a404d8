package ru.taldaza.domain.repository

import ru.taldaza.domain.entity.ActivitySubTypeOption

/**
 * Read-only list of subtypes. A single suspend call, with no reactive variant.
 */
interface ActivitySubTypeReading {
    /** Справочник подтипов активностей (для выпадающего списка). */
    suspend fun loadSubTypes(): List<ActivitySubTypeOption>
}
