/*
 * Dagger module that supplies SharedPreferencesFilterValueStore for every FilterValueStore
 * injection, scoped so the component reuses one instance.
 */
package ru.taldaza.data.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.taldaza.data.filtervalue.SharedPreferencesFilterValueStore
import ru.taldaza.domain.filter.FilterValueStore

@Module
abstract class FilterValueStoreModule {

    @Binds
    @Singleton
    abstract fun bindFilterValueStore(
        impl: SharedPreferencesFilterValueStore,
    ): FilterValueStore
}
