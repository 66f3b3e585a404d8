package ru.taldaza.app.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ru.taldaza.app.location.LocationManagerActivityProvider
import ru.taldaza.domain.usecase.ActivityLocationProvider

/**
 * ru: Связывает [ActivityLocationProvider] с реализацией [LocationManagerActivityProvider]
 *     как @Singleton, чтобы все потребители использовали один экземпляр.
 *
 * en: Binds [ActivityLocationProvider] to the [LocationManagerActivityProvider]
 *     implementation as @Singleton so that all consumers share the same instance.
 *
 * uk: Зв'язує [ActivityLocationProvider] з реалізацією [LocationManagerActivityProvider]
 *     як @Singleton, щоб усі споживачі використовували один екземпляр.
 */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class LocationModule {

    @Binds
    @Singleton
    abstract fun bindActivityLocationProvider(
        impl: LocationManagerActivityProvider,
    ): ActivityLocationProvider
}
