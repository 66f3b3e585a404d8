package ru.taldaza.features.contacts

/**
 * Its single accessor returns the ContactPreviewViewModel.Factory.
 */
interface ContactPreviewEntryPoint {
    fun contactPreviewViewModelFactory(): ContactPreviewViewModel.Factory
}
