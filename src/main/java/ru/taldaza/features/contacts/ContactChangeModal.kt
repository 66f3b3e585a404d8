/*
 * Groups field change rows into change-request and direct lists for one modal.
 */
package ru.taldaza.features.contacts

data class ContactChangeModal(
    val changeRequestRows: List<ContactChangeModalRow>,
    val directRows: List<ContactChangeModalRow>,
) {
    val hasChangeRequestRows: Boolean get() = changeRequestRows.isNotEmpty()
}
