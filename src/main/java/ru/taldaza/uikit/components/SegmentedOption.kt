/*
 * Pairs a value of any type with the text shown for it.
 */
package ru.taldaza.uikit.components

data class SegmentedOption<T>(
    val value: T,
    val label: String,
)
