/*
 * Declares a one-shot suspend read of the list of activity cancellation reason options.
 */
package ru.taldaza.domain.repository

import ru.taldaza.domain.entity.ActivityCancellationReasonOption

interface ActivityCancellationReasonReading {
    /** Справочник причин отмены активности. */
    suspend fun loadReasons(): List<ActivityCancellationReasonOption>
}
