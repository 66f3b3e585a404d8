/*
 * Picker targets tied to a place carry its placeKey, and Specialization adds an index, so targets
 * holding the same values compare equal as data classes.
 */
package ru.taldaza.features.contacts

/** Цель открытого пикера. */
sealed interface ContactPickerTarget {
    data class Company(val placeKey: String) : ContactPickerTarget

    data class ClientType(val placeKey: String) : ContactPickerTarget

    data class Specialization(val placeKey: String, val index: Int) : ContactPickerTarget

    /**
     * Targets without a place are singletons.
     */
    data object AcademicDegree : ContactPickerTarget

    data object AcademicStatus : ContactPickerTarget

    data object Gender : ContactPickerTarget

    data object Ol : ContactPickerTarget

    data object Birthday : ContactPickerTarget
}
