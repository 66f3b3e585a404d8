/*
 * Hands two singleton-graph bindings, the card view model factory and the pharmacy dynamics
 * reader, to code that Hilt cannot inject directly. The top-level function looks up this entry
 * point through the application context, so any Context can be passed in, and returns the reader.
 */
package ru.taldaza.features.companies

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading
import android.content.Context
import dagger.hilt.android.EntryPointAccessors

/**
 * Hilt EntryPoint, отдающий фабрику `CompanyCardViewModel.Factory` и чтение `PharmacyDynamicsReading`.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CompanyCardEntryPoint {
    fun companyCardViewModelFactory(): CompanyCardViewModel.Factory

    fun pharmacyDynamicsReading(): PharmacyDynamicsReading
}

/** Чтение динамики аптеки из графа приложения (через [CompanyCardEntryPoint]). */
fun companyCardPharmacyDynamicsReading(context: Context): PharmacyDynamicsReading =
    EntryPointAccessors.fromApplication(context.applicationContext, CompanyCardEntryPoint::class.java)
        .pharmacyDynamicsReading()
