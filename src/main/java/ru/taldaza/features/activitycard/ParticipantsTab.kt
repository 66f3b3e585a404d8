/*
 * Names the three participant tabs: persons, lecturers and companies.
 */
package ru.taldaza.features.activitycard

private enum class ParticipantsTab { PERSONS, LECTURERS, COMPANIES }
