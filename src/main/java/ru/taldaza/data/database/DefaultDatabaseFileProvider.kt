/*
 * Resolves the database file to a fixed name inside the application's private files directory and
 * can delete it, as a Hilt singleton so every injection point shares one path.
 */
package ru.taldaza.data.database

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.domain.DatabaseFileProvider

/**
 * Реализация [DatabaseFileProvider]: путь к БД это `filesDir/wbclm.etmsdb`.
 */
@Singleton
class DefaultDatabaseFileProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) : DatabaseFileProvider {

    override val databaseFile: File = File(context.filesDir, "wbclm.etmsdb")

    override fun deleteIfExists() {
        // Does nothing when the file is absent, and the boolean returned by delete() is discarded.
        if (databaseFile.exists()) databaseFile.delete()
    }
}
