/*
 * Suspends until the view model's save returns; anything it throws reaches the caller.
 */
package ru.taldaza.features.contacts

internal suspend fun saveContactEditFromSurface(model: ContactCardViewModel) {
    model.save()
}
