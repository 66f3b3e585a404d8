/*
 * Holds one client potential category record: a numeric ID and a display Name.
 */
package ru.taldaza.data

data class ClientPotentialCategory(
    val ID: Long,
    val Name: String,
)
