/*
 * Wraps one nullable ByteArray; the generated equals compares the array by reference, not
 * contents.
 */
package ru.taldaza.data

data class SelectBundleData(
  val Data: ByteArray?
)
