package ru.taldaza.auth

/**
 * What the login screen tells the user about a failed sign-in (one message key each).
 */
enum class HandshakeErrorCategory {
    WRONG_CREDENTIALS,
    IDENTITY_LOCKED,
    TIMEOUT,
    SERVER_ERROR,
    NO_NETWORK,
}
