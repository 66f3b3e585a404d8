/*
 * Immutable link between a ClientID and an ActivityID, with optional stamps, server identifiers
 * and flags.
 */
package ru.taldaza.data

/**
 * The generated equality compares every field, flags and stamps included.
 */
data class ClientToActivity(
        val ID : Long,
        val ClientID : Long,
        val ActivityID : Long,
        val IsActive : Long?,
        val ServerID : Long?,
        val ClientStamp : Long?,
        val ServerStamp : Long?,
        val ServerEntityID : Long?,
        val IsChangeable : Long?,
        val IsModified : Long?,
        val IsNew : Long?,
        val IsDeleted : Long?,
        val IsDeletedByOtherSide : Long?)
