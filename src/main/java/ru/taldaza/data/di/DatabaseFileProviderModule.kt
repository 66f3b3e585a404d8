/*
 * Dagger module that injects DefaultDatabaseFileProvider wherever DatabaseFileProvider is
 * requested, with one instance cached per component.
 */
package ru.taldaza.data.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.domain.DatabaseFileProvider

@Module
abstract class DatabaseFileProviderModule {

    @Binds
    @Singleton
    abstract fun bindDatabaseFileProvider(impl: DefaultDatabaseFileProvider): DatabaseFileProvider
}
