/*
 * Derives a card status from completion, actual start time and cancellation, checking them in a
 * fixed priority order.
 */
package ru.taldaza.domain.activity

object ActivityCardStatusResolver {
    fun resolve(
        isCompleted: Boolean,
        actualStartTime: String?,
        cancellationReasonID: Long?,
    ): ActivityCardStatus = when {
        // Cancellation outranks completion: a completed card with a reason ID is CANCELLED.
        cancellationReasonID != null -> ActivityCardStatus.CANCELLED
        isCompleted -> ActivityCardStatus.DONE
        // An empty start time counts as not started.
        !actualStartTime.isNullOrEmpty() -> ActivityCardStatus.IN_PROGRESS
        else -> ActivityCardStatus.PLANNED
    }
}
