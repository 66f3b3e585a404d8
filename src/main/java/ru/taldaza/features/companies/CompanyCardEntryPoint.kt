package ru.taldaza.features.companies

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading

/**
 * Hilt EntryPoint, отдающий фабрику `CompanyCardViewModel.Factory` и чтение `PharmacyDynamicsReading`.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CompanyCardEntryPoint {
    /**
     * Installed in SingletonComponent, so both calls resolve from application-scoped bindings.
     */
    fun companyCardViewModelFactory(): CompanyCardViewModel.Factory

    fun pharmacyDynamicsReading(): PharmacyDynamicsReading
}
