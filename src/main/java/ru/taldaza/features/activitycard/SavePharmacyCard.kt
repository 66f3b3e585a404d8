/*
 * Suspends until the given view model's save call finishes, adding nothing else.
 */
package ru.taldaza.features.activitycard

internal suspend fun savePharmacyCard(model: PharmacyCardViewModel) {
    model.save()
}
