package ru.taldaza.features.activitycard

import ru.taldaza.domain.pharmacycard.PharmacyCardReading
import ru.taldaza.domain.pharmacycard.PharmacyCardWriting
import ru.taldaza.domain.quiz.QuizRepository

/**
 * ActivityCard DI entry point: exposes the view model factory and the repositories
 * the screen needs.
 */
interface ActivityCardEntryPoint {
    /**
     * Each call returns whatever the DI graph binds; the scope of these instances is decided
     * there, not here.
     */
    fun activityCardViewModelFactory(): ActivityCardViewModel.Factory
    fun quizRepository(): QuizRepository
    fun pharmacyCardReading(): PharmacyCardReading
    fun pharmacyCardWriting(): PharmacyCardWriting
}
