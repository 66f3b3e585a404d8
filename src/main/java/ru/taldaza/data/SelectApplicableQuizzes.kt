/*
 * Immutable record whose ID and Name are required while QuizTypeId may be null.
 */
package ru.taldaza.data

data class SelectApplicableQuizzes(
  val ID: Long,
  val Name: String,
  val QuizTypeId: Long?
)
