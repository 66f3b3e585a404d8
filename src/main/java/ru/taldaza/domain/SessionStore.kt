/*
 * Port for login state; the no-argument markLoggedIn delegates with a null login.
 */
package ru.taldaza.domain

/**
 * Domain-level session state port.
 */
interface SessionStore {

    val isLoggedIn: Boolean

    val login: String?

    fun markLoggedIn(login: String?)

    fun markLoggedIn() {
        markLoggedIn(null)
    }

    fun clearSession()
}
