/*
 * Turns one picker choice into a no-argument callback that writes the option's id into a card
 * field and then closes the picker.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.companycard.CompanyReference

internal class ApplyPickerOptionAction(
    private val vm: CompanyCardViewModel,
    private val target: EditPickerTarget,
    private val option: CompanyReference,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The id is stored as its string form under the target's field key.
        vm.applyFieldEdit(target.fieldKey, option.id.toString())
        onDismiss()
    }
}
