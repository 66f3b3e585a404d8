/*
 * Hands out the singleton Hilt graph's ContactCardViewModel.Factory to code that cannot take
 * constructor injection.
 */
package ru.taldaza.features.contacts

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ContactCardEntryPoint {
    fun contactCardViewModelFactory(): ContactCardViewModel.Factory
}
