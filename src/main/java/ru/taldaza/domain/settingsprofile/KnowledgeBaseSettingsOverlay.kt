package ru.taldaza.domain.settingsprofile

/**
 * Переопределения параметров базы знаний. Значение `null` означает, что параметр не задан
 * и при слиянии сохраняется bundled-значение.
 */
data class KnowledgeBaseSettingsOverlay(
    val fileDownloadable: Boolean? = null,
    val articleDetailOnline: Boolean? = null,
    val articleUrlTemplate: String? = null,
    val fileDownloadLimitedToSections: Boolean? = null,
)
