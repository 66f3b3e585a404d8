package ru.taldaza.data.settings.settingsprofile

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.domain.settingsprofile.SettingsProfile
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider

/**
 * Реализация [SettingsProfileProvider], которая отдаёт профиль,
 * встроенный в сборку, как единственный источник истины для рантайма.
 *
 * Профиль здесь фиксирован ([SettingsProfile.VERTEX]) и не меняется
 * во время работы приложения.
 */
@Singleton
class BundledSettingsProfileProvider @Inject constructor() : SettingsProfileProvider {

    /**
     * A val in a singleton, so all consumers share this one profile; switching profiles means
     * changing this line and rebuilding.
     */
    override val profile: SettingsProfile = SettingsProfile.VERTEX
}
