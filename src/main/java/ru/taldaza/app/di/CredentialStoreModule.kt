package ru.taldaza.app.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ru.taldaza.auth.KeystoreCredentialStore
import ru.taldaza.core.security.SecureCredentialStore

/**
 * ru: Предоставляет `SecureCredentialStore` на основе [KeystoreCredentialStore].
 *
 * en: Provides the `SecureCredentialStore` backed by [KeystoreCredentialStore].
 *
 * uk: Надає `SecureCredentialStore` на основі [KeystoreCredentialStore].
 */
@Module
@InstallIn(SingletonComponent::class)
internal object CredentialStoreModule {

    @Provides
    @Singleton
    fun provideSecureCredentialStore(@ApplicationContext context: Context): SecureCredentialStore =
        KeystoreCredentialStore(context)
}
