/*
 * Returns null as the content type for every index, though items[i] still throws when the index is
 * out of range.
 */
package ru.taldaza.features.activitycard

internal class PharmacyTableContentType(
    private val items: List<PharmacyTableItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
