/*
 * Exposes the preview view model factory from the singleton Hilt component.
 */
package ru.taldaza.features.contacts

@dagger.hilt.EntryPoint @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface ContactPreviewEntryPoint {
    fun contactPreviewViewModelFactory(): ContactPreviewViewModel.Factory
}
