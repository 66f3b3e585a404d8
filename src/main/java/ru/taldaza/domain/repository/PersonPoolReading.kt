package ru.taldaza.domain.repository

import ru.taldaza.domain.entity.SavedPerson

/** Пул лекторов конференции для ручного выбора. */
interface PersonPoolReading {

    /**
     * Takes no arguments, so the pool is not tied to a particular conference.
     */
    suspend fun manualLecturerPool(): List<SavedPerson>
}
