package ru.taldaza.features.settings

import ru.taldaza.domain.AppTheme

/**
 * UI state of the settings screen. [logoutStep] holds the logout dialog
 * state-machine (Idle → Step1 → Step2).
 */
data class SettingsUiState(
    val theme: AppTheme = AppTheme.SYSTEM,
    val locale: String? = null,
    val login: String? = null,
    val marketingVersion: String = "",
    val logoutStep: LogoutStep = LogoutStep.Idle,
    val isResetting: Boolean = false,
    val showSupport: Boolean = false,
)
