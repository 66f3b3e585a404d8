/*
 * One target row: a client ID, a Long active flag and a nullable deleted flag.
 */
package ru.taldaza.data

data class SelectTargetsAll (
    val ClientID: Long,
    val IsActive: Long,
    val IsDeleted: Long?,
)
