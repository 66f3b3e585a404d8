package ru.taldaza.features.presentations

/** Which mode the presentations screen renders: a placeholder or the web bundle. */
sealed interface PresentationsDisplayMode {
    /**
     * This renders a placeholder described by status instead of the web bundle.
     */
    data class Placeholder(val status: PlaceholderStatus) : PresentationsDisplayMode
    data class Web(val indexUrl: String) : PresentationsDisplayMode
}
