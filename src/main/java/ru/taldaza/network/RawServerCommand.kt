package ru.taldaza.network

/**
 * A single server command element returned by the server-commands endpoint, carried as the
 * raw JSON text of the element so unknown shapes are never rejected.
 */
public data class RawServerCommand(
    /** The element's raw JSON text, preserved verbatim. */
    public val rawJson: String,
)
