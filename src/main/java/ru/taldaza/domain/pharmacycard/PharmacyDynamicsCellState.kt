/*
 * Three-valued enum whose ordinals follow declaration order, so IN_STOCK is 0 and NOT_CHECKED is
 * 2.
 */
package ru.taldaza.domain.pharmacycard

enum class PharmacyDynamicsCellState {
    IN_STOCK,
    NOT_ON_DISPLAY,
    NOT_CHECKED
}
