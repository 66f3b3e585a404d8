package ru.taldaza.features.activitycard

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import ru.taldaza.domain.quiz.QuizRepository

/** The quiz repository of the application graph, for the quiz hosts built outside Hilt view models. */
fun activityCardQuizRepository(context: Context): QuizRepository =
    EntryPointAccessors
        .fromApplication(context.applicationContext, ActivityCardEntryPoint::class.java)
        .quizRepository()
