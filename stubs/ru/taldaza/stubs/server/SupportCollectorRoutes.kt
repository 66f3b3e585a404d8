// Stand-in (test only, not part of the app): the support-report collector and the support-DB
// download of the stand-in server, as the app's client code expects them (notes/B-server.md §6.6):
//   POST <root>/api/upload            multipart: logFile, dbFile, [dbPresFile], [syncBatchFile],
//                                     reportId, description, signature, [keyId] → 200, or 417 when
//                                     the signature does not match
//   GET  <root>/api/download/<id>     headers X-Support-Token, X-Agent-Id → 200 ZIP holding one
//                                     SQLite file, 403 bad token, 404 unknown id
// The signing key and IV come from the JVM system properties the app's SignatureKeyMaterial reads
// (SupportSigningSetting), never from this file.
package ru.taldaza.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The setting the run and the collector share: Base64 AES key and IV as JVM system properties. */
object SupportSigningSetting {
    const val KEY_PROPERTY = "ru.taldaza.support.signatureKey"
    const val IV_PROPERTY = "ru.taldaza.support.signatureIv"

    /** Sets a random key and IV for this JVM unless the run already set them. */
    fun ensure() {
        synchronized(this) {
            val random = SecureRandom()
            if (System.getProperty(KEY_PROPERTY) == null) {
                System.setProperty(KEY_PROPERTY, Base64.getEncoder().encodeToString(ByteArray(32).also(random::nextBytes)))
            }
            if (System.getProperty(IV_PROPERTY) == null) {
                System.setProperty(IV_PROPERTY, Base64.getEncoder().encodeToString(ByteArray(16).also(random::nextBytes)))
            }
        }
    }
}

class SupportCollectorRoutes(
    private val storeDir: File,
    private val validTokens: Set<String>,
    /** The SQLite file served by the download, built by the server from its own data set. */
    private val supportDatabase: () -> File,
) {
    class ReceivedReport(
        val reportId: String,
        val description: String,
        val keyId: String?,
        val signatureValid: Boolean,
        /** Part name → stored file. */
        val files: Map<String, File>,
    )

    val received: MutableList<ReceivedReport> = CopyOnWriteArrayList()
    /** Report ids the download accepts besides the ones received. */
    val knownReportIds: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    fun install(server: HttpServer, root: String = "/ReportCollector") {
        SupportSigningSetting.ensure()
        server.createContext("$root/api/upload") { ex -> ex.use { upload(it) } }
        server.createContext("$root/api/download/") { ex -> ex.use { download(it, "$root/api/download/") } }
    }

    private fun upload(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return reply(ex, 405, ByteArray(0))
        val boundary = ex.requestHeaders.getFirst("Content-Type")
            ?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
            ?: return reply(ex, 400, ByteArray(0))
        val parts = parseMultipart(ex.requestBody.readBytes(), boundary)
        val text = { name: String -> parts[name]?.toString(Charsets.UTF_8) }
        val reportId = text("reportId") ?: return reply(ex, 400, ByteArray(0))
        val description = text("description") ?: ""
        val fileParts = listOf("logFile", "dbFile", "dbPresFile", "syncBatchFile").filter { it in parts }
        if ("logFile" !in parts || "dbFile" !in parts) return reply(ex, 400, ByteArray(0))
        val hashes = fileParts.joinToString("") { b64(sha256(parts.getValue(it))) }
        val valid = text("signature") == sign(description + reportId + hashes)
        val dir = File(storeDir, reportId).apply { mkdirs() }
        val stored = fileParts.associateWith { name -> File(dir, "$name.zip").apply { writeBytes(parts.getValue(name)) } }
        received += ReceivedReport(reportId, description, text("keyId"), valid, stored)
        reply(ex, if (valid) 200 else 417, ByteArray(0))
    }

    private fun download(ex: HttpExchange, prefix: String) {
        val id = ex.requestURI.path.removePrefix(prefix)
        val token = ex.requestHeaders.getFirst("X-Support-Token")
        val agent = ex.requestHeaders.getFirst("X-Agent-Id")
        when {
            token == null || token !in validTokens || agent.isNullOrEmpty() -> reply(ex, 403, ByteArray(0))
            id !in knownReportIds && received.none { it.reportId == id } -> reply(ex, 404, ByteArray(0))
            else -> {
                val db = supportDatabase()
                val zip = ByteArrayOutputStream()
                ZipOutputStream(zip).use { out ->
                    out.putNextEntry(ZipEntry("support-$id.etmsdb"))
                    out.write(db.readBytes())
                    out.closeEntry()
                }
                ex.responseHeaders.add("Content-Type", "application/zip")
                reply(ex, 200, zip.toByteArray())
            }
        }
    }

    private fun sign(input: String): String {
        val key = Base64.getDecoder().decode(System.getProperty(SupportSigningSetting.KEY_PROPERTY))
        val iv = Base64.getDecoder().decode(System.getProperty(SupportSigningSetting.IV_PROPERTY))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return b64(cipher.doFinal(b64(sha256(input.toByteArray(Charsets.UTF_8))).toByteArray(Charsets.UTF_8)))
    }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private fun reply(ex: HttpExchange, code: Int, body: ByteArray) {
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    companion object {
        /** Form-data parts by name; bytes kept as sent. */
        fun parseMultipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
            val latin = String(body, Charsets.ISO_8859_1)
            return latin.split("--$boundary").mapNotNull { chunk ->
                val headerEnd = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
                val headers = chunk.substring(0, headerEnd)
                val name = Regex("""name="?([^";\r\n]+)"?""").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
                val content = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
                name to content.toByteArray(Charsets.ISO_8859_1)
            }.toMap()
        }
    }
}
