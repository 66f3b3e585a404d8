/*
 * Wraps a shared LongRef seed as a supplier that hands each call to applyChangeSetNextId.
 */
package ru.taldaza.data.repository

import kotlin.jvm.internal.Ref

private class ApplyChangeSetIdSupplier5(
    private val idSeed: Ref.LongRef,
) : () -> Long {
    override fun invoke(): Long = applyChangeSetNextId(idSeed)
}
