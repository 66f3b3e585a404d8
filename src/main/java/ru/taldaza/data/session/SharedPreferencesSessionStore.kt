/*
 * Keeps the login session in a private SharedPreferences file as a logged-in flag plus an optional
 * login name. markLoggedIn sets the flag and writes or removes the login in one edit saved with
 * apply(), while clearSession removes both keys synchronously with commit(). Reads return false
 * and null when the keys are absent.
 */
package ru.taldaza.data.session

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.domain.SessionStore

/**
 * Реализация [SessionStore] на [SharedPreferences].
 */
@Singleton
class SharedPreferencesSessionStore @Inject constructor(
    @ApplicationContext private val context: Context,
) : SessionStore {

    private val prefs by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override val isLoggedIn: Boolean get() = prefs.getBoolean(KEY_LOGGED_IN, false)

    override val login: String? get() = prefs.getString(KEY_LOGIN, null)

    override fun markLoggedIn(login: String?) {
        val editor = prefs.edit()
            .putBoolean(KEY_LOGGED_IN, true)
        // A null or empty login removes any login stored by an earlier call rather than keeping it
        // beside the new flag.
        if (!login.isNullOrEmpty()) {
            editor.putString(KEY_LOGIN, login)
        } else {
            editor.remove(KEY_LOGIN)
        }
        editor.apply()
    }

    override fun clearSession() {
        prefs.edit()
            .remove(KEY_LOGGED_IN)
            .remove(KEY_LOGIN)
            .commit()
    }

    companion object {
        const val PREFS_NAME = "ru.taldaza.app.session"
        const val KEY_LOGGED_IN = "loggedIn"
        const val KEY_LOGIN = "login"
    }
}
