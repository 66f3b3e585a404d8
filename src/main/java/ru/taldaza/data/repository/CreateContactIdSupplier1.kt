/*
 * Wraps a shared LongRef seed as a supplier that hands each call to createContactNextId.
 */
package ru.taldaza.data.repository

import kotlin.jvm.internal.Ref

private class CreateContactIdSupplier1(
    private val idSeed: Ref.LongRef,
) : () -> Long {
    override fun invoke(): Long = createContactNextId(idSeed)
}
