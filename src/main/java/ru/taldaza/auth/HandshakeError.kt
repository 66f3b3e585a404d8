package ru.taldaza.auth

/**
 * Failures of the sign-in flow, each with the [category] the login screen shows.
 */
sealed class HandshakeError(
    val category: HandshakeErrorCategory,
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause) {

    /** The server refused the login or password (HTTP 401/403). */
    object WrongCredentials : HandshakeError(HandshakeErrorCategory.WRONG_CREDENTIALS, "Wrong login or password")

    /** The device identity is already claimed by an earlier sign-in. */
    object IdentityAlreadyClaimed : HandshakeError(HandshakeErrorCategory.IDENTITY_LOCKED, "Device identity already claimed")

    class IdentityStoreFailed(cause: Throwable) :
        HandshakeError(HandshakeErrorCategory.IDENTITY_LOCKED, "Identity store failed: ${cause.message}", cause)

    class KeystoreWrite(cause: Throwable) :
        HandshakeError(HandshakeErrorCategory.SERVER_ERROR, "Credential store write failed: ${cause.message}", cause)

    /** The key info sent by the server could not be decrypted or read. */
    object DecryptFailed : HandshakeError(HandshakeErrorCategory.SERVER_ERROR, "Key info could not be decrypted")

    object DiscoveryFailed : HandshakeError(HandshakeErrorCategory.NO_NETWORK, "Gateway discovery failed")

    object Timeout : HandshakeError(HandshakeErrorCategory.TIMEOUT, "Sign-in timed out")

    object NoNetwork : HandshakeError(HandshakeErrorCategory.NO_NETWORK, "Server unreachable")

    /** Any other server failure; [code] is the HTTP status or server code when known. */
    class ServerError(val code: Int?) : HandshakeError(HandshakeErrorCategory.SERVER_ERROR, "Server error ${code ?: ""}".trim())

    companion object {
        fun mapHttp(statusCode: Int): HandshakeError = when (statusCode) {
            401, 403 -> WrongCredentials
            else -> ServerError(statusCode)
        }
    }
}
