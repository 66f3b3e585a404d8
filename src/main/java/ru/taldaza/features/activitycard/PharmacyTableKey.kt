/*
 * Turns an index into a key by passing both the index and items[i] to the key function.
 */
package ru.taldaza.features.activitycard

internal class PharmacyTableKey(
    private val key: (Int, PharmacyTableItem) -> Any,
    private val items: List<PharmacyTableItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any =
        key(i, items[i])
}
