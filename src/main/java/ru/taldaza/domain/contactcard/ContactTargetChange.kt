/*
 * Wraps a single boolean target flag as its own value type.
 */
package ru.taldaza.domain.contactcard

data class ContactTargetChange(
    val isTarget: Boolean
)
