/*
 * Lists the three states a progress segment can be in.
 */
package ru.taldaza.uikit.components

enum class ProgressSegmentState {
    COMPLETED,
    PLANNED,
    OVERFLOW,
}
