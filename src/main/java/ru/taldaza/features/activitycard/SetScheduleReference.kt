/*
 * Passes each String it is invoked with straight to the view model's setSchedule.
 */
package ru.taldaza.features.activitycard

/** Method reference для setSchedule(String). */
class SetScheduleReference(private val viewModel: ActivityCardViewModel) : (String) -> Unit {
    override operator fun invoke(schedule: String) = viewModel.setSchedule(schedule)
}
