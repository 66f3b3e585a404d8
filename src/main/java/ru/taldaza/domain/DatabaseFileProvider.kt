/*
 * Gives the database file's location and a way to delete it.
 */
package ru.taldaza.domain

import java.io.File

interface DatabaseFileProvider {

    val databaseFile: File

    fun deleteIfExists()
}
