/*
 * Gives each auxiliary location kind a fixed integer code in raw.
 */
package ru.taldaza.domain.entity

enum class AuxLocationKind(val raw: Int) {
    TRACKING(1),
}
