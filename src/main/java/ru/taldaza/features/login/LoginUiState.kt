package ru.taldaza.features.login

/**
 * Defaults give an empty, idle form; isLoading blocks repeated submits.
 */
data class LoginUiState(
    val login: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    /** i18n-ключ, а не сырой текст. */
    val errorMessageKey: String? = null,
)
