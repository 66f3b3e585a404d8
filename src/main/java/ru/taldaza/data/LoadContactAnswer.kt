/*
 * Holds the optional Data string of a contact load response.
 */
package ru.taldaza.data

data class LoadContactAnswer(
    val Data: String?,
)
