package ru.taldaza.features.settings

/** Multi-step state of the logout flow. Walked by [LogoutDialog]. */
sealed interface LogoutStep {
    /**
     * Idle shows no dialog; Step1 and Step2 each show one prompt.
     */
    data object Idle : LogoutStep
    data object Step1 : LogoutStep
    data object Step2 : LogoutStep
}
