/*
 * Pairs a sync run's result kind with counts of applied and failed records and processed batches.
 */
package ru.taldaza.domain

data class SyncOutcome(
    val result: SyncResultKind,
    val appliedRecords: Int,
    val failedRecords: Int,
    val processedBatches: Int,
    val finalNumber: Int,
)
