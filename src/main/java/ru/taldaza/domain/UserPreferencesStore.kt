package ru.taldaza.domain

import kotlinx.coroutines.flow.Flow

/**
 * Хранилище пользовательских настроек «тема + язык».
 *
 * - [observe] — поток снимков настроек.
 * - [currentSnapshot] — снимок из текущих значений [theme] и [locale].
 */
interface UserPreferencesStore {
    fun observe(): Flow<UserPreferencesSnapshot>
    /**
     * Reads theme and locale in two separate gets, so concurrent writes may mix them.
     */
    fun currentSnapshot(): UserPreferencesSnapshot = UserPreferencesSnapshot(getTheme(), getLocale())
    fun getTheme(): AppTheme
    fun setTheme(theme: AppTheme)
    fun getLocale(): String?
    fun setLocale(locale: String?)
    fun reset()
}
