package ru.taldaza.auth

/**
 * Signs the device in with a login and password. Throws [HandshakeError] on failure.
 */
interface Authenticating {
    suspend fun authenticate(login: String, password: String)
}
