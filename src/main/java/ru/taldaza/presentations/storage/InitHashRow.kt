/*
 * Holds a hash string keyed by a presentation update id.
 */
package ru.taldaza.presentations.storage

data class InitHashRow(
    val presentationUpdateId: String,
    val hash: String,
)
