/*
 * Immutable record that ties a QuizID to a ClientID, carrying optional text Data, client and
 * server stamps and server identifiers.
 */
package ru.taldaza.data

/**
 * Every state flag here, such as IsNew or IsDeleted, is a nullable Long rather than a Boolean.
 */
data class ClientQuiz(
        val ID : Long,
        val QuizID : Long,
        val ClientID : Long,
        val Period : Long?,
        val Data : String?,
        val ClientStamp : Long?,
        val ServerStamp : Long?,
        val ServerID : Long?,
        val ServerEntityID : Long?,
        val IsNew : Long?,
        val IsModified : Long?,
        val IsDeleted : Long?,
        val IsDeletedByOtherSide : Long?,
        val IsChangeable : Long?)
