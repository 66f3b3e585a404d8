package ru.taldaza.features.activitycard

/**
 * Исходные данные для карточки отложенной активности: предложенный `uniqueId`
 * и необязательный `brandStatJson`.
 */
data class PostponedActivitySeed(
    val proposedUniqueId: String,
    val brandStatJson: String? = null
)
