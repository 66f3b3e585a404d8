/*
 * Item key function that returns null for every item it is given.
 */
package ru.taldaza.features.companies

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(i: Any?): Any? = null
}
