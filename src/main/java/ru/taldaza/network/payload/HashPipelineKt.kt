/*
 * Renders at most the first four bytes as lowercase hex, two digits per byte.
 */
@file:JvmName("HashPipelineKt")

package ru.taldaza.network.payload

internal fun ByteArray.hexPrefix8(): String =
    take(4).joinToString("") { byte -> "%02x".format(byte) }
