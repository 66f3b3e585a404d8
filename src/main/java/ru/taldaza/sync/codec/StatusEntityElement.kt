/*
 * Holds one named entity element of a status node; its value may be absent.
 */
package ru.taldaza.sync.codec

data class StatusEntityElement(
    val name: String,
    val value: String?
)
