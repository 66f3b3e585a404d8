// STAND-IN (not part of the app): a small HTTPS server on loopback that plays the app's backend,
// written from the app's client code: discovery (settings.plist) and the
// sign-in handshake (RequestProtectedSession, Authenticate, Api/Initialization). It keeps its own
// accounts and, per device, keyId -> AES key/IV and pdaKey for later requests, and records every
// request it receives; a test may hold a request until it releases it (hold). Add further endpoints
// with route(method, path) { request -> Response } or routePrefix(method, prefix) { ... }; each area
// mounts its routes from its own file.
package ru.taldaza.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StandInServer(
    /** login -> password */
    accounts: Map<String, String> = mapOf(DEFAULT_LOGIN to DEFAULT_PASSWORD, SECOND_LOGIN to SECOND_PASSWORD),
) : AutoCloseable {

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: ByteArray,
    ) {
        val form: Map<String, String> get() = parseForm(body.toString(Charsets.UTF_8))
    }

    class Response(val status: Int, val body: ByteArray, val contentType: String = "application/json") {
        constructor(status: Int, text: String, contentType: String = "application/json") :
            this(status, text.toByteArray(Charsets.UTF_8), contentType)
    }

    /** What a signed-in device holds on the server side. */
    class Device(val login: String, val keyId: String, val key: ByteArray, val iv: ByteArray, val pdaKey: String)

    val accounts: MutableMap<String, String> = ConcurrentHashMap(accounts)

    /** Every request received, in order. */
    val received: MutableList<Request> = CopyOnWriteArrayList()

    /** keyId (from Authenticate) -> device. */
    val devices: MutableMap<String, Device> = ConcurrentHashMap()

    /** protected-session id -> the server RSA key pair of that session. */
    private val sessions = ConcurrentHashMap<String, KeyPair>()

    /** "METHOD path" -> the latch a held request waits on, and how many such requests still pass before it. */
    private val holds = ConcurrentHashMap<String, Pair<CountDownLatch, AtomicInteger>>()
    private val routes = ConcurrentHashMap<String, (Request) -> Response>()
    private val prefixRoutes = ConcurrentHashMap<String, (Request) -> Response>()
    private val random = SecureRandom()

    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(StandInTls.serverKeyStore(), StandInTls.PASSWORD.toCharArray())
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        httpsConfigurator = HttpsConfigurator(ssl)
        createContext("/") { exchange -> handle(exchange) }
    }

    val port: Int get() = server.address.port

    /** Value for the app's gatewayHost setting (system property `whitebox.gatewayHost`). */
    val gatewayHost: String get() = "localhost:$port"

    val baseUrl: String get() = "https://localhost:$port"

    init {
        route("GET", "/settings.plist") { discovery() }
        route("POST", "$GATEWAY/Authentication/RequestProtectedSession") { requestProtectedSession() }
        route("POST", "$GATEWAY/Authentication/Authenticate") { authenticate(it) }
        route("GET", "$GATEWAY/Api/Initialization") { initialization(it) }
    }

    fun route(method: String, path: String, handler: (Request) -> Response) {
        routes["$method $path"] = handler
    }

    /** A route for every path under [prefix] (e.g. `/api/download/` + id); exact routes win. */
    fun routePrefix(method: String, prefix: String, handler: (Request) -> Response) {
        prefixRoutes["$method $prefix"] = handler
    }

    /** Holds the next request to [method] [path], after [pass] more have gone through, until the returned latch is
     *  counted down (at most 30 s): a slow server without sleeps. */
    fun hold(method: String, path: String, pass: Int = 0): CountDownLatch =
        CountDownLatch(1).also { holds["$method $path"] = it to AtomicInteger(pass) }

    fun start(): StandInServer = apply { server.start() }

    override fun close() = server.stop(0)

    // ─── discovery and sign-in ───────────────────────────────────────────────

    private fun discovery(): Response = Response(
        200,
        """<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0"><dict>
<key>syncGatewayUrl</key><string>$baseUrl$GATEWAY</string>
<key>serverUrl</key><string>$baseUrl$SERVER</string>
<key>ContinuousSyncPollingIntervalSeconds</key><integer>1</integer>
<key>SyncFreshnessThresholdHours</key><integer>24</integer>
<key>SyncServerUtcOffsetHours</key><integer>0</integer>
</dict></plist>
""",
        "application/xml",
    )

    private fun requestProtectedSession(): Response {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val sessionId = UUID.randomUUID().toString()
        sessions[sessionId] = pair
        return Response(200, """{"Code":200,"KeyId":"$sessionId","Key":"${b64(pair.public.encoded)}"}""")
    }

    private fun authenticate(request: Request): Response {
        val form = request.form
        val pair = sessions.remove(form["keyId"]) ?: return Response(400, """{"Code":400,"Message":"unknown keyId"}""")
        val login = rsa(Cipher.DECRYPT_MODE, pair.private, unb64(form.getValue("login"))).toString(Charsets.UTF_8)
        val passwordHash = rsa(Cipher.DECRYPT_MODE, pair.private, unb64(form.getValue("passwordHash"))).toString(Charsets.UTF_8)
        val password = accounts[login]
        if (password == null || passwordHash != b64(sha256(password.toByteArray(Charsets.UTF_8)))) {
            return Response(401, """{"Code":401,"Message":"Invalid login or password"}""")
        }
        val clientKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(unb64(form.getValue("publicKey"))))
        val device = Device(
            login = login,
            keyId = UUID.randomUUID().toString(),
            key = ByteArray(32).also(random::nextBytes),
            iv = ByteArray(16).also(random::nextBytes),
            pdaKey = UUID.randomUUID().toString().uppercase(),
        )
        devices[device.keyId] = device
        val inner = """{"KeyId":"${device.keyId}","Key":"${b64(device.key)}","Iv":"${b64(device.iv)}"}"""
        val data = rsa(Cipher.ENCRYPT_MODE, clientKey, inner.toByteArray(Charsets.UTF_8))
        return Response(200, """{"Code":200,"Data":"${b64(data)}"}""")
    }

    private fun initialization(request: Request): Response {
        val device = devices[request.query["keyId"]] ?: return Response(403, """{"Code":403,"Message":"unknown keyId"}""")
        return Response(200, """{"Code":200,"Data":"${device.pdaKey}"}""")
    }

    // ─── plumbing ───────────────────────────────────────────────────────────

    private fun handle(exchange: HttpExchange) {
        try {
            val request = Request(
                method = exchange.requestMethod,
                path = exchange.requestURI.path,
                query = parseForm(exchange.requestURI.rawQuery.orEmpty()),
                headers = exchange.requestHeaders.entries.associate { (k, v) -> k to v.joinToString(",") },
                body = exchange.requestBody.readBytes(),
            )
            received += request
            val key = "${request.method} ${request.path}"
            holds[key]?.takeIf { it.second.getAndDecrement() <= 0 }?.let { holds.remove(key); it.first.await(30, TimeUnit.SECONDS) }
            val handler = routes[key] ?: prefixRoutes.entries.firstOrNull { key.startsWith(it.key) }?.value
            val response = handler?.invoke(request) ?: Response(404, """{"Code":404,"Message":"no route"}""")
            exchange.responseHeaders.add("Content-Type", response.contentType)
            exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
            if (response.body.isNotEmpty()) exchange.responseBody.use { it.write(response.body) }
        } catch (t: Throwable) {
            val body = """{"Code":500,"Message":"${t.javaClass.simpleName}"}""".toByteArray()
            runCatching { exchange.sendResponseHeaders(500, body.size.toLong()); exchange.responseBody.use { it.write(body) } }
        } finally {
            exchange.close()
        }
    }

    companion object {
        const val DEFAULT_LOGIN = "rep1@acme.test"
        const val DEFAULT_PASSWORD = "secret-1"
        /** Another account, with a data set of its own (other companies and clients) and other initials. */
        const val SECOND_LOGIN = "petrova.a@acme.test"
        const val SECOND_PASSWORD = "secret-2"
        const val GATEWAY = "/gw"
        const val SERVER = "/srv"

        fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

        fun unb64(text: String): ByteArray = Base64.getDecoder().decode(text)

        fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)

        /** The client's scheme: RSA/ECB/PKCS1Padding, one block. */
        fun rsa(mode: Int, key: java.security.Key, data: ByteArray): ByteArray =
            Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(mode, key) }.doFinal(data)

        fun parseForm(text: String): Map<String, String> =
            text.split('&').filter { it.isNotEmpty() }.associate { pair ->
                URLDecoder.decode(pair.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }
    }
}
