package ru.taldaza.domain.contactcard

/** Route selected client-field mutation. */
enum class ClientFieldRoute(val key: String) {
    /**
     * Chosen for new contacts, CR mode OFF, or fields not routed via CR.
     */
    DIRECT("direct"),
    CHANGE_REQUEST("changeRequest"),
    /** prevent-edit + pending CR — field read-only in UI. */
    READ_ONLY("readOnly"),
}
