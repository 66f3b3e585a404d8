/*
 * Has the same fields as SelectTargetsAll but is a separate type, so the two can't be swapped.
 */
package ru.taldaza.data

data class SelectTargetsForClients (
    val ClientID: Long,
    val IsActive: Long,
    val IsDeleted: Long?,
)
