/*
 * Function object forwarding each String it receives to the view model's setNotes.
 */
package ru.taldaza.features.activitycard

/** Method reference для setNotes(String). */
class SetNotesReference(private val viewModel: ActivityCardViewModel) : (String) -> Unit {
    override operator fun invoke(notes: String) = viewModel.setNotes(notes)
}
