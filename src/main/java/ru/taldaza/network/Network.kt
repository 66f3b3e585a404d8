package ru.taldaza.network

/**
 * Network module marker.
 */
public object Network {
    /** Module version marker. */
    public const val MODULE_VERSION: String = "S1"
}
