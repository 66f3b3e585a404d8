package ru.taldaza.data.session

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.domain.FirstSyncMarker

/**
 * Персистентная реализация [FirstSyncMarker] на [SharedPreferences].
 *
 * Хранит флаг `firstSyncCompleted`; установка флага пишется через `apply()`,
 * сброс — синхронно через `commit()`.
 *
 * Единственный key: [KEY_COMPLETED] в файле [PREFS_NAME].
 */
@Singleton
class PrefsFirstSyncMarker @Inject constructor(
    @ApplicationContext private val context: Context,
) : FirstSyncMarker {

    private val prefs by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override val hasCompletedFirstSync: Boolean
        get() = prefs.getBoolean(KEY_COMPLETED, false)

    override fun markCompleted() {
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so
        // hasCompletedFirstSync reads true right away.
        prefs.edit().putBoolean(KEY_COMPLETED, true).apply()
    }

    override fun reset() {
        // commit() blocks until the removal is on disk, so a reset survives an immediate process
        // kill.
        prefs.edit().remove(KEY_COMPLETED).commit()
    }

    companion object {
        const val PREFS_NAME = "wb_first_sync"
        const val KEY_COMPLETED = "firstSyncCompleted"
    }
}
