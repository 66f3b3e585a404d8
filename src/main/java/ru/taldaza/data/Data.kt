/*
 * Holds the module's name as a compile-time constant.
 */
package ru.taldaza.data

object Data {
    const val MODULE_NAME = "data"

}
