/*
 * Keeps the app's theme and locale in a private SharedPreferences file and serves them as single
 * reads and as a Flow. Getters and setters share one lazily opened prefs instance; setters write
 * in the background with apply, while reset clears both keys synchronously with commit.
 */
package ru.taldaza.data.userprefs

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.AppTheme
import ru.taldaza.domain.UserPreferencesSnapshot
import ru.taldaza.domain.UserPreferencesStore

/**
 * [UserPreferencesStore] поверх [SharedPreferences] — UI-состояние
 * приложения (язык, тема).
 */
@Singleton
class SharedPreferencesUserPreferencesStore @Inject constructor(
    @param:ApplicationContext private val context: Context,
) : UserPreferencesStore {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override fun getTheme(): AppTheme {
        val raw = prefs.getString(KEY_THEME, null) ?: return AppTheme.SYSTEM
        // A stored name that no longer matches any AppTheme constant falls back to SYSTEM instead
        // of throwing.
        return runCatching { AppTheme.valueOf(raw) }.getOrDefault(AppTheme.SYSTEM)
    }

    override fun getLocale(): String? = prefs.getString(KEY_LOCALE, null)

    override fun setTheme(theme: AppTheme) {
        prefs.edit().putString(KEY_THEME, theme.name).apply()
    }

    /**
     * A null locale removes the key, so getLocale returns null again.
     */
    override fun setLocale(locale: String?) {
        if (locale == null) {
            prefs.edit().remove(KEY_LOCALE).apply()
        } else {
            prefs.edit().putString(KEY_LOCALE, locale).apply()
        }
    }

    override fun reset() {
        // Unlike the setters, commit blocks until both removals are written.
        prefs.edit().remove(KEY_THEME).remove(KEY_LOCALE).commit()
    }

    override fun observe(): Flow<UserPreferencesSnapshot> = callbackFlow {
        // Emits the current values first, so collectors get one before any change.
        trySend(currentSnapshot())
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_THEME || key == KEY_LOCALE) {
                trySend(currentSnapshot())
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        // The listener is unregistered when the collector cancels, so it doesn't outlive the flow.
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    companion object {
        const val PREFS_NAME = "ru.taldaza.app.preferences"
        const val KEY_THEME = "theme"
        const val KEY_LOCALE = "locale"
    }
}
