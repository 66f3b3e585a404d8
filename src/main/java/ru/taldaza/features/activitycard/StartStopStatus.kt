/*
 * Lists three activity stages: planned, in progress and done.
 */
package ru.taldaza.features.activitycard

enum class StartStopStatus { PLANNED, IN_PROGRESS, DONE }
