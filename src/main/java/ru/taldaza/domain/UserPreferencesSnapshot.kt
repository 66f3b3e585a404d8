package ru.taldaza.domain

/**
 * Снимок пользовательских настроек: тема и язык.
 */
data class UserPreferencesSnapshot(
    val theme: AppTheme,
    val locale: String?,
)
