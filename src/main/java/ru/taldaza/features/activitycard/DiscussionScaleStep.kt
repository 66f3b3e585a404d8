package ru.taldaza.features.activitycard

/** Ступень шкалы отзыва: подпись и значение. */
data class DiscussionScaleStep(
    val label: String,
    val value: Int,
)
