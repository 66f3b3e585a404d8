/*
 * Dagger module binding SessionStore to SharedPreferencesSessionStore, with one cached instance
 * shared by every injection in the component.
 */
package ru.taldaza.data.di

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

import ru.taldaza.data.session.SharedPreferencesSessionStore
import ru.taldaza.domain.SessionStore

@Module
abstract class SessionModule {

    @Binds
    @Singleton
    abstract fun bindSessionStore(impl: SharedPreferencesSessionStore): SessionStore
}
