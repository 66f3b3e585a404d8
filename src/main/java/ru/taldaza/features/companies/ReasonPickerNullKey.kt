/*
 * Function that ignores its argument and always returns null.
 */
package ru.taldaza.features.companies

internal object ReasonPickerNullKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
