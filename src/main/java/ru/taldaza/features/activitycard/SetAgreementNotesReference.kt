/*
 * Wraps the view model so setAgreementNotes can be passed where a (String) -> Unit is expected.
 */
package ru.taldaza.features.activitycard

/** Method reference для setAgreementNotes(String). */
class SetAgreementNotesReference(private val viewModel: ActivityCardViewModel) : (String) -> Unit {
    override operator fun invoke(agreementNotes: String) = viewModel.setAgreementNotes(agreementNotes)
}
