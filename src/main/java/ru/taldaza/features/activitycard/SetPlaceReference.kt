/*
 * Function object that hands every String it gets to the view model's setPlace.
 */
package ru.taldaza.features.activitycard

/** Method reference для setPlace(String). */
class SetPlaceReference(private val viewModel: ActivityCardViewModel) : (String) -> Unit {
    override operator fun invoke(place: String) = viewModel.setPlace(place)
}
