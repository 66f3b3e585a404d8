/*
 * Holds the splash feature's module name as a compile-time constant.
 */
package ru.taldaza.features.splash

/** Module identifier. */
object Splash {
    const val MODULE_NAME = "features:splash"
}
