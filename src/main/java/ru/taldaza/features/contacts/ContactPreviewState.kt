/*
 * Bundles one contact preview snapshot: its load phase, a nullable contact detail, the applicable
 * quizzes with filled flags by id, and visibility gates.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.entity.ContactDetail
import ru.taldaza.domain.quiz.QuizDescriptor

data class ContactPreviewState(
    val loadState: ContactPreviewLoadState,
    val detail: ContactDetail?,
    val applicableQuizzes: List<QuizDescriptor>,
    val quizFilledById: Map<Long, Boolean>,
    val gates: ContactPreviewGates,
    val quizSectionVisible: Boolean,
)
