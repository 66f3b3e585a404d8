/*
 * Adapts setEndTime on the held view model to a (LocalDateTime) -> Unit function object.
 */
package ru.taldaza.features.activitycard

import java.time.LocalDateTime

/** Method reference для setEndTime(LocalDateTime). */
class SetEndTimeReference(private val viewModel: ActivityCardViewModel) : (LocalDateTime) -> Unit {
    override operator fun invoke(time: LocalDateTime) = viewModel.setEndTime(time)
}
