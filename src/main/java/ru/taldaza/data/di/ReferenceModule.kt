/*
 * Dagger module that binds ReferenceRepository to SqlDelightReferenceRepository, with one instance
 * cached for the whole component.
 */
package ru.taldaza.data.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.taldaza.data.reference.SqlDelightReferenceRepository
import ru.taldaza.domain.reference.ReferenceRepository

@Module
abstract class ReferenceModule {

    @Binds
    @Singleton
    abstract fun bindReferenceRepository(impl: SqlDelightReferenceRepository): ReferenceRepository
}
