package ru.taldaza.domain

/**
 * Marker for the domain layer.
 */
object Domain {
    /**
     * Compile-time constant, so it is inlined at every use site.
     */
    const val MODULE_NAME = "domain"
}
