/*
 * Content-type function that returns null for every reference, giving none a distinct type.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.contactcard.ContactReference

object ReferenceNoContentType : (ContactReference) -> Any? {
    override fun invoke(item: ContactReference): Any? = null
}
