/*
 * Dagger module that binds UserPreferencesStore to SharedPreferencesUserPreferencesStore;
 * @Singleton makes every injection in the component receive the same cached instance.
 */
package ru.taldaza.data.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.taldaza.data.userprefs.SharedPreferencesUserPreferencesStore
import ru.taldaza.domain.UserPreferencesStore

@Module
abstract class PreferencesModule {

    @Binds
    @Singleton
    abstract fun bindUserPreferencesStore(
        impl: SharedPreferencesUserPreferencesStore,
    ): UserPreferencesStore
}
