/*
 * Adapts a per-item content-type function to a lookup by index over a fixed list.
 */
package ru.taldaza.features.companies

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
