/*
 * Holds one reason row: an ID, a name and a nullable group name.
 */
package ru.taldaza.data

data class SelectReasonsByActionType (
    val ID: Long,
    val Name: String,
    val GroupName: String?,
)
