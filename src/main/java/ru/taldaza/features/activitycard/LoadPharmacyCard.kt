/*
 * Suspends until the given view model's load call finishes, adding nothing else.
 */
package ru.taldaza.features.activitycard

internal suspend fun loadPharmacyCard(model: PharmacyCardViewModel) {
    model.load()
}
