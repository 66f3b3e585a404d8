/*
 * Forwards each invocation's String to setOrganizer on the view model given at construction.
 */
package ru.taldaza.features.activitycard

/** Method reference для setOrganizer(String). */
class SetOrganizerReference(private val viewModel: ActivityCardViewModel) : (String) -> Unit {
    override operator fun invoke(organizer: String) = viewModel.setOrganizer(organizer)
}
