/*
 * Holds one presentation record for replacePresentations; hidden defaults to false.
 */
package ru.taldaza.presentations.storage

data class PresentationRow(
    val id: Long,
    val name: String,
    val folder: String,
    val isHidden: Boolean = false,
)
