/*
 * Immutable pair of a numeric ID and a non-null Name, and equality compares both.
 */
package ru.taldaza.data

data class ClientType(
        val ID : Long,
        val Name : String)
