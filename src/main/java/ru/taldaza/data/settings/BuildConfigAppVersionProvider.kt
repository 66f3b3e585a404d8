/*
 * Reports a fixed marketing version and build number as string literals, so each getter returns
 * the same value on every call.
 */
package ru.taldaza.data.settings

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.domain.AppVersionProvider

/**
 * Источник версии приложения; значения зафиксированы при сборке.
 */
@Singleton
class BuildConfigAppVersionProvider @Inject constructor() : AppVersionProvider {

    override val marketingVersion: String
        get() = "2.0.12"

    override val buildNumber: String
        get() = "387"
}
