/*
 * Dagger module that injects BuildConfigAppVersionProvider wherever AppVersionProvider is
 * requested, created once per component through @Singleton.
 */
package ru.taldaza.data.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.taldaza.data.settings.BuildConfigAppVersionProvider
import ru.taldaza.domain.AppVersionProvider

@Module
abstract class AppVersionModule {

    @Binds
    @Singleton
    abstract fun bindAppVersionProvider(
        impl: BuildConfigAppVersionProvider,
    ): AppVersionProvider
}
