/*
 * Immutable row record with a required ID, QuizID and ContactID, where every other column,
 * including the Is* flags held as Long, may be null.
 */
package ru.taldaza.data

data class ContactQuiz(
    val ID: Long,
    val QuizID: Long,
    val ContactID: Long,
    val Period: Long?,
    val Data: String?,
    val ClientStamp: Long?,
    val ServerStamp: Long?,
    val ServerID: Long?,
    val ServerEntityID: Long?,
    val IsNew: Long?,
    val IsModified: Long?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
    val IsChangeable: Long?
) {
}
