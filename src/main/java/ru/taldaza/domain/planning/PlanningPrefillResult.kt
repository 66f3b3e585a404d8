/*
 * Holds what PlanningPrefill.resolve picks to prefill the activity form.
 */
package ru.taldaza.domain.planning

/**
 * activityTypeID is null when no activity type matches activityTypeName after NFC normalization.
 */
data class PlanningPrefillResult(val activityTypeID: Long?, val activityTypeName: String, val durationMin: Int)
