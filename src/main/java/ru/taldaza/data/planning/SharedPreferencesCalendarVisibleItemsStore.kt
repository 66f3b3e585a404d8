/*
 * Keeps one integer mask of visible calendar items in a private SharedPreferences file that is
 * opened lazily on first use. saveMask writes the mask under a single key, and loadMask reads it
 * back from that key.
 */
package ru.taldaza.data.planning

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.domain.planning.CalendarVisibleItemsStore

/**
 * SharedPreferences-backed [CalendarVisibleItemsStore].
 *
 * Stores the visible-items mask in the `ru.taldaza.app.calendar` prefs
 * file. `getInt(key, 0)` returns 0 if the key is missing.
 */
@Singleton
public class SharedPreferencesCalendarVisibleItemsStore @Inject constructor(
    @ApplicationContext private val context: Context,
) : CalendarVisibleItemsStore {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override fun loadMask(): Int = prefs.getInt(KEY_VISIBLE_ITEMS_MASK, 0)

    override fun saveMask(mask: Int) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // loadMask call right after already sees the new mask.
        prefs.edit().putInt(KEY_VISIBLE_ITEMS_MASK, mask).apply()
    }

    public companion object {
        public const val PREFS_NAME: String = "ru.taldaza.app.calendar"
        public const val KEY_VISIBLE_ITEMS_MASK: String = "calendar.visibleItemsMask"
    }
}
