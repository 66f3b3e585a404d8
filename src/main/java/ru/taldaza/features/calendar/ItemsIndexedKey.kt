/*
 * Adapts a key function taking index and row into one taking only the index.
 */
package ru.taldaza.features.calendar

class ItemsIndexedKey(
    private val key: (Int, PlanningPanelRow) -> Any,
    private val items: List<PlanningPanelRow>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
