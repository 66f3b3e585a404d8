/*
 * Persists the AutoReportThrottleStore last-sent timestamp in a private SharedPreferences file,
 * which create opens from a Context.
 */
package ru.taldaza.app

import android.content.Context
import android.content.SharedPreferences

import ru.taldaza.supportreport.AutoReportThrottleStore

class SharedPrefsAutoReportThrottleStore(
    private val prefs: SharedPreferences,
) : AutoReportThrottleStore {

    /**
     * Returns 0 until a value has been stored.
     */
    override fun lastSentTimestampMillis(): Long = prefs.getLong(KEY_LAST_SENT, 0L)

    override fun setLastSentTimestampMillis(value: Long) {
        // apply updates memory at once but writes to disk asynchronously, so a crash right after
        // may lose it.
        prefs.edit().putLong(KEY_LAST_SENT, value).apply()
    }

    companion object {
        private const val PREFS_NAME = "wb_crash_autoreport"
        private const val KEY_LAST_SENT = "last_sent_ts"

        fun create(context: Context): SharedPrefsAutoReportThrottleStore {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return SharedPrefsAutoReportThrottleStore(prefs)
        }
    }
}
