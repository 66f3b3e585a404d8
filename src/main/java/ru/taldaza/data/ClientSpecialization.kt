/*
 * Immutable pair of a numeric ID and a non-null Name.
 */
package ru.taldaza.data

data class ClientSpecialization(
        val ID : Long,
        val Name : String)
