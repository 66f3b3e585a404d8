/*
 * Holds the module's name as the compile-time constant "core".
 */
package ru.taldaza.core

object Core {
    const val MODULE_NAME: String = "core"
}
