package ru.taldaza.features.activitycard

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ru.taldaza.domain.pharmacycard.PharmacyCardReading
import ru.taldaza.domain.pharmacycard.PharmacyCardWriting
import ru.taldaza.domain.quiz.QuizRepository

/**
 * ActivityCard DI entry point: exposes the view model factory and the repositories
 * the screen needs.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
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

// The card's dependencies, resolved from the application graph through this entry point.
private fun activityCardEntryPoint(context: Context): ActivityCardEntryPoint =
    EntryPointAccessors.fromApplication(context.applicationContext, ActivityCardEntryPoint::class.java)

fun activityCardViewModelFactory(context: Context): ActivityCardViewModel.Factory =
    activityCardEntryPoint(context).activityCardViewModelFactory()

fun activityCardPharmacyReading(context: Context): PharmacyCardReading =
    activityCardEntryPoint(context).pharmacyCardReading()

fun activityCardPharmacyWriting(context: Context): PharmacyCardWriting =
    activityCardEntryPoint(context).pharmacyCardWriting()
