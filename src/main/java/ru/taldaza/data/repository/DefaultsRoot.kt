package ru.taldaza.data.repository

import javax.inject.Qualifier

/**
 * DI-квалификатор корня defaults.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultsRoot
