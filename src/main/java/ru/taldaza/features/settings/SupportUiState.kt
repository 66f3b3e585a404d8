package ru.taldaza.features.settings

import ru.taldaza.domain.support.SupportDownloadError

/**
 * The defaults describe the idle screen: empty fields, editor closed, nothing loading, no error or
 * pending confirmation, support mode inactive and no token held. The class itself enforces no
 * relation between fields.
 */
data class SupportUiState(
    /** The token being typed into the paste-token editor. */
    val tokenText: String = "",
    /** The report ID being typed into the enter-by-id field. */
    val reportIdText: String = "",
    /** Whether the paste-token editor is open. */
    val showTokenEditor: Boolean = false,
    /** Whether a download is in flight. */
    val isLoading: Boolean = false,
    /** A download failure to render inline, or null. */
    val downloadError: SupportDownloadError? = null,
    /** Whether the entered report ID is invalid. */
    val reportIdInvalid: Boolean = false,
    /** Whether the last enter attempt failed. */
    val enterFailed: Boolean = false,
    /** Whether the last exit attempt failed. */
    val exitFailed: Boolean = false,
    /** Which action awaits the confirmation dialog, or null. */
    val confirm: SupportConfirm? = null,
    /** Whether support mode is active. */
    val isActive: Boolean = false,
    /** The report ID while support mode is active, or null otherwise. */
    val activeReportId: String? = null,
    /** Whether a token is currently held. */
    val hasToken: Boolean = false,
)
