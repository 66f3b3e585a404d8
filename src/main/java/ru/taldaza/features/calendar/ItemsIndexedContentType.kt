/*
 * Gives every row index a null content type; out-of-range indexes throw.
 */
package ru.taldaza.features.calendar

class ItemsIndexedContentType(
    private val items: List<PlanningPanelRow>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
