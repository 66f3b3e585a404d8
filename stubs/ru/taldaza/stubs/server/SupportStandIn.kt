// STAND-IN (not part of the app): the support side of the stand-in server, mounted on it with
// mountSupport(...), as the app's client code expects it:
//   POST <root>/api/upload            multipart: logFile, dbFile, [dbPresFile], [syncBatchFile],
//                                     reportId, description, signature, [keyId] → 200, or 417 when
//                                     the signature does not match
//   GET  <root>/api/download/<id>     headers X-Support-Token, X-Agent-Id → 200 ZIP holding one
//                                     SQLite file, 403 bad token, 404 unknown id
// The download of a report received by upload serves that report's own database; the sample report
// SAMPLE_REPORT_ID serves a database the stand-in builds at mount time from its own data: a fresh
// file migrated with the app's baseline assets (db/migrations/main) holding the data set's companies.
// The signing key and IV come from the JVM system properties the app's SignatureKeyMaterial reads
// (SupportSigningSetting), never from this file.
package ru.taldaza.stubs.server

import android.content.Context
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import ru.taldaza.data.database.EmptyWhiteboxSchema
import ru.taldaza.data.database.migration.AssetMigrationSource
import ru.taldaza.data.database.migration.MigrationRunner
import ru.taldaza.stubs.server.StandInServer.Request
import ru.taldaza.stubs.server.StandInServer.Response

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

/**
 * Mounts the report collector and the support-DB download under [root] (the path of the app's
 * supportReportEndpoint setting without `/api/upload`); [workDir] holds received reports and the
 * sample database.
 */
fun StandInServer.mountSupport(
    context: Context,
    workDir: File,
    validTokens: Set<String> = setOf(SupportCollector.SUPPORT_TOKEN),
    root: String = SupportCollector.ROOT,
): SupportCollector {
    SupportSigningSetting.ensure()
    val collector = SupportCollector(File(workDir, "received"), validTokens)
    val sample = SupportCollector.buildSupportDatabase(context, File(workDir, "support-sample.etmsdb"))
    collector.servedDatabases[SupportCollector.SAMPLE_REPORT_ID] = SupportCollector.zipOf("support.etmsdb", sample.readBytes())
    route("POST", "$root/api/upload") { collector.upload(it) }
    routePrefix("GET", "$root/api/download/") { collector.download(it.path.removePrefix("$root/api/download/"), it) }
    return collector
}

class SupportCollector(private val storeDir: File, private val validTokens: Set<String>) {
    class ReceivedReport(
        val reportId: String,
        val description: String,
        val keyId: String?,
        val signatureValid: Boolean,
        /** Part name → stored file. */
        val files: Map<String, File>,
    )

    val received: MutableList<ReceivedReport> = CopyOnWriteArrayList()

    /** Report id → the ZIP the download serves for it (received reports serve their own dbFile). */
    val servedDatabases: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /** When set, every upload is answered with this HTTP status (e.g. 500) and kept nowhere. */
    @Volatile var failWith: Int? = null

    internal fun upload(request: Request): Response {
        failWith?.let { return Response(it, ByteArray(0)) }
        val boundary = request.header("Content-Type")
            ?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
            ?: return Response(400, ByteArray(0))
        val parts = parseMultipart(request.body, boundary)
        val text = { name: String -> parts[name]?.toString(Charsets.UTF_8) }
        val reportId = text("reportId") ?: return Response(400, ByteArray(0))
        val description = text("description") ?: ""
        val fileParts = listOf("logFile", "dbFile", "dbPresFile", "syncBatchFile").filter { it in parts }
        if ("logFile" !in parts || "dbFile" !in parts) return Response(400, ByteArray(0))
        val hashes = fileParts.joinToString("") { b64(sha256(parts.getValue(it))) }
        val valid = text("signature") == sign(description + reportId + hashes)
        val dir = File(storeDir, reportId).apply { mkdirs() }
        val stored = fileParts.associateWith { name -> File(dir, "$name.zip").apply { writeBytes(parts.getValue(name)) } }
        received += ReceivedReport(reportId, description, text("keyId"), valid, stored)
        return Response(if (valid) 200 else 417, ByteArray(0))
    }

    internal fun download(id: String, request: Request): Response {
        val token = request.header("X-Support-Token")
        if (token == null || token !in validTokens || request.header("X-Agent-Id").isNullOrEmpty()) {
            return Response(403, ByteArray(0))
        }
        val zip = servedDatabases[id]
            ?: received.lastOrNull { it.reportId == id && it.signatureValid }?.files?.get("dbFile")?.readBytes()
            ?: return Response(404, ByteArray(0))
        return Response(200, zip, "application/zip")
    }

    private fun Request.header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value

    private fun sign(input: String): String {
        val key = Base64.getDecoder().decode(System.getProperty(SupportSigningSetting.KEY_PROPERTY))
        val iv = Base64.getDecoder().decode(System.getProperty(SupportSigningSetting.IV_PROPERTY))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return b64(cipher.doFinal(b64(sha256(input.toByteArray(Charsets.UTF_8))).toByteArray(Charsets.UTF_8)))
    }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    companion object {
        const val ROOT = "/ReportCollector"
        const val SUPPORT_TOKEN = "support-token-1"
        const val SAMPLE_REPORT_ID = "5F0C2A9E-7B1D-4C3E-9A8F-0D1E2F3A4B5C"

        /**
         * A user database as the app leaves it: migrated with the app's own baseline assets, then the
         * stand-in data set's companies (ID = server id, as after a sync).
         */
        fun buildSupportDatabase(context: Context, file: File): File {
            file.parentFile?.mkdirs()
            file.delete()
            val driver = AndroidSqliteDriver(EmptyWhiteboxSchema, context, file.absolutePath)
            try {
                MigrationRunner().migrate(driver, MigrationRunner.Config("main", AssetMigrationSource(context, "main")))
                StubSyncDataSet.rows().filter { it.table == "Company" }.forEach { row ->
                    driver.execute(null, "INSERT INTO Company(ID, Name, ServerID, ServerStamp) VALUES (?, ?, ?, ?)", 4) {
                        bindLong(0, row.serverId)
                        bindString(1, row.fields["Name"])
                        bindLong(2, row.serverId)
                        bindLong(3, row.stamp)
                    }
                }
            } finally {
                driver.close()
            }
            return file
        }

        fun zipOf(entryName: String, bytes: ByteArray): ByteArray {
            val zip = ByteArrayOutputStream()
            ZipOutputStream(zip).use { out ->
                out.putNextEntry(ZipEntry(entryName))
                out.write(bytes)
                out.closeEntry()
            }
            return zip.toByteArray()
        }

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
