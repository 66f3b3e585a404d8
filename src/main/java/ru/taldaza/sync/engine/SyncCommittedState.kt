package ru.taldaza.sync.engine

/** The committed sync number fields. */
data class SyncCommittedState(
    val currentNumber: Int,
    val lastSuccessNumber: Int,
    val lastPreSuccessNumber: Int,
)
