package ru.taldaza.domain.settingsprofile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** Источник канонического [SettingsProfile]. */
interface SettingsProfileProvider {
    /**
     * The default observe() emits this value once and completes, so later changes go unseen unless
     * it is overridden.
     */
    val profile: SettingsProfile

    /**
     * Reactive stream of settings-profile emissions. By default returns
     * a flow containing the current [profile]; observable implementations
     * may override it.
     */
    fun observe(): Flow<SettingsProfile> = flowOf(profile)
}
