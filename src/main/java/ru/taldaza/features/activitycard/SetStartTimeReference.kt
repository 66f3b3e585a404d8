/*
 * Adapts setStartTime on the held view model to a (LocalDateTime) -> Unit function object.
 */
package ru.taldaza.features.activitycard

import java.time.LocalDateTime

/** Method reference для setStartTime(LocalDateTime). */
class SetStartTimeReference(private val viewModel: ActivityCardViewModel) : (LocalDateTime) -> Unit {
    override operator fun invoke(time: LocalDateTime) = viewModel.setStartTime(time)
}
