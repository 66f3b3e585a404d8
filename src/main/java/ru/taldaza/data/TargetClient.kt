/*
 * One target-client row: the active flag is required and both deletion flags are nullable.
 */
package ru.taldaza.data

data class TargetClient (
    val ID: Long,
    val ClientID: Long,
    val IsActive: Long,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
)
