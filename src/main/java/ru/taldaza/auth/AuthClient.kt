/*
 * Signs a user in to a sync gateway and stores the resulting credentials. It first checks that no
 * device identity is claimed. It then discovers the gateway URL and gets a server RSA public key.
 * It sends the login and password hash encrypted under that key, with a fresh client public key.
 * It decrypts the returned key info with the client private key, fetches a device key, claims the
 * identity with it and commits the credentials. The steps run in that fixed order under one random
 * session id passed to every request, and HandshakeError or SyncException failures are logged by
 * category and rethrown as HandshakeError.
 */
package ru.taldaza.auth

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID

import javax.inject.Inject

import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.core.security.StoredCredentials
import ru.taldaza.core.security.StoredKeyInfo
import ru.taldaza.core.security.SyncIdentityStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.crypto.RSACipher
import ru.taldaza.network.http.SyncEndpoint
import ru.taldaza.network.http.SyncException

/**
 * Authentication flow orchestrator: discovery → protected session →
 * authenticate → device initialization → identity claim → single
 * [SecureCredentialStore.commit]. The client key pair is generated after the
 * server public key has been received.
 */
public class AuthClient @Inject constructor(
    private val transport: AuthTransport,
    private val rsa: RSACipher,
    private val hasher: Hasher,
    private val keyGen: ClientKeyPairGenerator,
    private val store: SecureCredentialStore,
    private val identityStore: SyncIdentityStore,
    private val appConfig: AppConfigProvider,
    private val logger: DiagnosticLogger,
) : Authenticating {

    override suspend fun authenticate(login: String, password: String) {
        val config = appConfig.currentSnapshot()
        // A new UUID for each attempt, passed to discovery and to every post and get, so all
        // requests of one sign-in share it.
        val sessionId = UUID.randomUUID()
        logger.info("auth.flow.start", LOG_TAG, mapOf("login" to login))
        // The identity check runs before any network call; a store failure here is logged and
        // thrown directly because it lies outside the main try block.
        val claimedIdentity = try {
            identityStore.currentIdentity()
        } catch (error: Throwable) {
            val authError = HandshakeError.IdentityStoreFailed(error)
            logFailure(authError, login)
            throw authError
        }
        // Null or empty counts as unclaimed; any other value stops the flow with
        // IdentityAlreadyClaimed.
        if (!claimedIdentity.isNullOrEmpty()) {
            // The device identity is already claimed; authentication cannot claim it again.
            logFailure(HandshakeError.IdentityAlreadyClaimed, login)
            throw HandshakeError.IdentityAlreadyClaimed
        }
        try {
            val base = transport.discover(config.gatewayHost, login, sessionId).syncGatewayUrl
            val serverPublicKey = requestProtectedSession(base, sessionId)
            // Generated only once the server key is in hand, so a failed session request never
            // pays for RSA-2048 generation.
            val clientKeyPair = keyGen.generateRSA2048()
            val keyInfo = sendAuthenticate(base, login, password, serverPublicKey, clientKeyPair, sessionId)
            val pdaKey = initializeDevice(base, keyInfo.keyId, sessionId)
            // A false result means the identity was claimed between the initial check and this
            // call, which is treated like the up-front case.
            val claimed = try {
                identityStore.claimIdentity(pdaKey)
            } catch (error: Throwable) {
                throw HandshakeError.IdentityStoreFailed(error)
            }
            if (!claimed) throw HandshakeError.IdentityAlreadyClaimed
            val credentials = StoredCredentials(
                keyInfo = StoredKeyInfo(keyInfo.keyId, keyInfo.key, keyInfo.iv),
                clientRsaPrivateKey = clientKeyPair.privateKeyPkcs8Der,
                login = login,
            )
            // Commit follows a successful claim, so stored credentials always come with a claimed
            // identity, and a failed commit gives the claim back.
            try {
                store.commit(credentials)
            } catch (error: Throwable) {
                // The claim is released, so a later sign-in can claim the identity again. A
                // HandshakeError from commit is rethrown unchanged rather than wrapped as
                // KeystoreWrite.
                runCatching { identityStore.releaseIdentity(pdaKey) }
                if (error is HandshakeError) throw error
                throw HandshakeError.KeystoreWrite(error)
            }
            logger.info("auth.flow.success", LOG_TAG, mapOf("login" to login, "keyId" to keyInfo.keyId, "pdaKey" to pdaKey))
        } catch (error: HandshakeError) {
            logFailure(error, login)
            throw error
        } catch (error: SyncException) {
            val mapped = mapTransport(error)
            logFailure(mapped, login)
            throw mapped
        }
    }

    // ─── Protected session ──────────────────────────────────────────────────

    private suspend fun requestProtectedSession(base: String, syncSessionId: UUID): ServerPublicKey {
        // Posts an empty form body; the reply is JSON carrying Code, KeyId and Key.
        val (body, status) = transport.post(
            url = appendPath(base, "Authentication/RequestProtectedSession"),
            body = ByteArray(0),
            contentType = FORM_URLENCODED,
            endpoint = SyncEndpoint.AUTH,
            syncSessionId = syncSessionId,
        )
        assertOk(status.toInt())
        val text = body.toString(Charsets.UTF_8)
        // A missing Code, a Code other than 200, a missing field or an unparseable key all become
        // ServerError with the HTTP status, e.g. ServerError(200) for a 200 reply without Code.
        val code = JsonMini.intField(text, "Code")
            ?: throw HandshakeError.ServerError(status.toInt())
        val keyId = JsonMini.stringField(text, "KeyId")
        val pemPublicKey = JsonMini.stringField(text, "Key")
        if (code != 200 || keyId == null || pemPublicKey == null) {
            throw HandshakeError.ServerError(status.toInt())
        }
        val publicKey = importRsaPublicKey(pemPublicKey)
            ?: throw HandshakeError.ServerError(status.toInt())
        return ServerPublicKey(keyId, publicKey)
    }

    // ─── Authenticate ───────────────────────────────────────────────────────

    private suspend fun sendAuthenticate(
        base: String,
        login: String,
        password: String,
        serverPublicKey: ServerPublicKey,
        clientKeyPair: ClientKeyPair,
        syncSessionId: UUID,
    ): KeyInfo {
        // The password is SHA-256 hashed and base64 encoded (44 characters for 32 bytes), then
        // that text is RSA-encrypted like the login.
        val encryptedLogin = rsa.encrypt(login.toByteArray(Charsets.UTF_8), serverPublicKey.publicKey)
        val passwordHash = base64(hasher.sha256(password.toByteArray(Charsets.UTF_8)))
        val encryptedHash = rsa.encrypt(passwordHash.toByteArray(Charsets.UTF_8), serverPublicKey.publicKey)
        // Every value goes through urlEncode, so base64 characters such as '+', '/' and '=' are
        // sent as %2B, %2F and %3D.
        val body = buildString {
            append("keyId=").append(urlEncode(serverPublicKey.keyId))
            append("&login=").append(urlEncode(base64(encryptedLogin)))
            append("&passwordHash=").append(urlEncode(base64(encryptedHash)))
            append("&publicKey=").append(urlEncode(base64(clientKeyPair.publicKeyX509Spki)))
        }.toByteArray(Charsets.UTF_8)
        val (responseBody, status) = transport.post(
            url = appendPath(base, "Authentication/Authenticate"),
            body = body,
            contentType = FORM_URLENCODED,
            endpoint = SyncEndpoint.AUTH,
            syncSessionId = syncSessionId,
        )
        assertOk(status.toInt())
        val envelope = responseBody.toString(Charsets.UTF_8)
        val code = JsonMini.intField(envelope, "Code")
        val encryptedDataB64 = JsonMini.stringField(envelope, "Data")
        // The envelope Code wins over the HTTP status: HTTP 200 with Code 401 maps via
        // mapHttp(401), and a missing Code falls back to mapHttp(200).
        if (code != 200 || encryptedDataB64 == null) {
            throw HandshakeError.mapHttp(code ?: status.toInt())
        }
        val plaintext = try {
            // Data can only be read with the client private key from this attempt; any decode or
            // decrypt failure becomes DecryptFailed.
            rsa.decrypt(Base64.getDecoder().decode(encryptedDataB64), clientKeyPair.keyPair.private)
        } catch (error: Throwable) {
            throw HandshakeError.DecryptFailed
        }
        val inner = plaintext.toString(Charsets.UTF_8)
        val keyId = JsonMini.stringField(inner, "KeyId")
        val keyB64 = JsonMini.stringField(inner, "Key")
        val ivB64 = JsonMini.stringField(inner, "Iv")
        // Missing KeyId, Key or Iv and, below, malformed base64 in Key or Iv are all reported as
        // DecryptFailed.
        if (keyId == null || keyB64 == null || ivB64 == null) throw HandshakeError.DecryptFailed
        return KeyInfo(
            keyId,
            key = try { Base64.getDecoder().decode(keyB64) } catch (error: Throwable) { throw HandshakeError.DecryptFailed },
            iv = try { Base64.getDecoder().decode(ivB64) } catch (error: Throwable) { throw HandshakeError.DecryptFailed },
        )
    }

    // ─── Device initialization ──────────────────────────────────────────────

    private suspend fun initializeDevice(base: String, keyId: String, syncSessionId: UUID): String {
        // Uses the keyId from the decrypted KeyInfo, not the one that came with the server public
        // key.
        val url = "${appendPath(base, "Api/Initialization")}?keyId=${urlEncode(keyId)}"
        val (body, status) = transport.get(url, SyncEndpoint.INITIALIZATION, syncSessionId)
        assertOk(status.toInt())
        val envelope = body.toString(Charsets.UTF_8)
        val code = JsonMini.intField(envelope, "Code")
        val pdaKey = JsonMini.stringField(envelope, "Data")
        // An empty Data string is rejected as well, since the returned value is used as the
        // identity to claim.
        if (code != 200 || pdaKey.isNullOrEmpty()) throw HandshakeError.ServerError(status.toInt())
        return pdaKey
    }

    // ─── Private ─────────────────────────────────────────────────────────────

    private fun logFailure(error: HandshakeError, login: String) {
        // Only the login and the error category are logged, not the exception message or cause.
        logger.error(
            "auth.flow.failure", LOG_TAG,
            mapOf("login" to login, "category" to error.category.name),
        )
    }

    /**
     * Imports the server's RSA public key, given as base64 or PEM, either as
     * X.509 SPKI or as bare PKCS#1. Returns null if it can't be parsed.
     */
    private fun importRsaPublicKey(base64: String): PublicKey? {
        // Removes both PEM header styles and line breaks; any other stray character makes the
        // basic base64 decoder fail, which returns null.
        val stripped = base64
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replace("-----BEGIN RSA PUBLIC KEY-----", "")
            .replace("-----END RSA PUBLIC KEY-----", "")
            .replace("\n", "").replace("\r", "").trim()
        val der = try { Base64.getDecoder().decode(stripped) } catch (error: Throwable) { return null }
        // On success the non-local return leaves the function with the SPKI key; on failure
        // runCatching swallows the error and control falls through.
        runCatching {
            return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der))
        }
        // Not a valid SPKI blob: treat it as PKCS#1 and wrap it into SPKI.
        return runCatching {
            // Any failure while wrapping or parsing the key yields null, which the caller turns
            // into ServerError.
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(X509Spki.wrapPkcs1(der)))
        }.getOrNull()
    }

    /**
     * Holds the stateless helpers; assertOk, urlEncode, mapTransport and loadPrivateKey are
     * internal so the module can reach them directly.
     */
    internal companion object {
        private const val LOG_TAG = "Auth"
        private const val FORM_URLENCODED = "application/x-www-form-urlencoded"
        /**
         * Uppercase hex digits indexed by a nibble value 0 to 15.
         */
        private val HEX = "0123456789ABCDEF".toCharArray()

        internal fun assertOk(statusCode: Int) {
            // Any status outside 2xx, including redirects such as 302, goes to mapHttp.
            if (statusCode !in 200..299) throw HandshakeError.mapHttp(statusCode)
        }

        /** Percent-encodes every byte except ASCII letters and digits, using uppercase hex. */
        internal fun urlEncode(value: String): String {
            // Sized for the worst case of ASCII input; multibyte characters can exceed it and the
            // builder grows.
            val builder = StringBuilder(value.length * 3)
            for (byte in value.toByteArray(Charsets.UTF_8)) {
                val unsigned = byte.toInt() and 0xFF
                // Only ASCII digits and letters pass through, so even '-', '.', '_' and '~' are
                // encoded, e.g. "a-b" becomes "a%2Db".
                if (unsigned in 0x30..0x39 || unsigned in 0x41..0x5A || unsigned in 0x61..0x7A) {
                    builder.append(unsigned.toChar())
                } else {
                    // High and low nibble of each byte, e.g. 'é' (UTF-8 C3 A9) becomes "%C3%A9".
                    builder.append('%').append(HEX[unsigned ushr 4]).append(HEX[unsigned and 0x0F])
                }
            }
            return builder.toString()
        }

        private fun base64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

        private fun appendPath(base: String, path: String): String = "${base.trimEnd('/')}/$path"

        /**
         * SyncException subtypes not listed here become ServerError(null).
         */
        internal fun mapTransport(error: SyncException): HandshakeError = when (error) {
            is SyncException.Http -> HandshakeError.mapHttp(error.statusCode)
            is SyncException.DiscoveryFailed -> HandshakeError.DiscoveryFailed
            is SyncException.TotalTimeout -> HandshakeError.Timeout
            is SyncException.Transport -> mapTransportCause(error.cause)
            is SyncException.ServerError -> HandshakeError.ServerError(error.code)
            else -> HandshakeError.ServerError(null)
        }

        /**
         * A null cause or any other cause type also becomes ServerError(null).
         */
        private fun mapTransportCause(cause: Throwable?): HandshakeError = when (cause) {
            is SocketTimeoutException -> HandshakeError.Timeout
            is UnknownHostException, is ConnectException -> HandshakeError.NoNetwork
            else -> HandshakeError.ServerError(null)
        }

        /** Restores an RSA private key from its PKCS#8 DER encoding. */
        internal fun loadPrivateKey(pkcs8Der: ByteArray): PrivateKey =
            KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(pkcs8Der))
    }
}
