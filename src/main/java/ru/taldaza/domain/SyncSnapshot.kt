/*
 * Records one sync's result kind together with its Long date and an int number.
 */
package ru.taldaza.domain

data class SyncSnapshot(
    val date: Long,
    val outcome: SyncResultKind,
    val number: Int,
)
