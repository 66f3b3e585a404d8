package ru.taldaza.domain.settingsprofile

/**
 * Дополнительные поля presentations-настроек из overlay JSON.
 *
 * Семантика nullable:
 * - `null` → поле НЕ переопределяем, берём значение из bundled `PresentationsSettings`.
 * - non-null → принудительно используем значение из overlay.
 */
data class PresentationsSettingsOverlay(
    val isEnabled: Boolean? = null,
    val showSlideNumber: Boolean? = null,
    val isAutomaticShow: Boolean? = null,
    val openedPresentationsField: Boolean? = null,
    val savedUrlDisabled: Boolean? = null,
    val actionMenuDisabled: Boolean? = null,
    val statusBarShown: Boolean? = null,
    val disableInternetCheck: Boolean? = null,
    val tapMarkerPresentationOnly: Boolean? = null,
)
