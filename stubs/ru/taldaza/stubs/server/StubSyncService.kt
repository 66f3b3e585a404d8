// Stand-in server (not part of the app): the CRM sync side, written from the client's code
// (KtorSyncTransport, PayloadCodec, SyncEnvelopeDecoder/Encoder, app/sync/SyncSessionParamsBuilder).
// Paths under the sync gateway: GET Synchronization/Commands, GET Synchronization/Download
// (query pdaKey, keyId, versionNumber), POST Synchronization/Upload (JSON body).
// StandInServer.mountSync (SyncRoutes.kt) routes these paths here; `devices` is the server's keyId →
// device map from sign-in (AES key/IV, pdaKey).
package ru.taldaza.stubs.server

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class StubSyncService(private val devices: Map<String, StandInServer.Device>) {
    /** The default account's rows; tests and the data set may add or change rows between syncs. */
    val rows: MutableList<StubRow> = StubSyncDataSet.rows()
    /** Every other account's own data set (login → rows), made on its first sync. */
    private val otherRows = mutableMapOf<String, MutableList<StubRow>>()
    private val deleted = mutableListOf<StubRow>()   // the default account's rows deleted on the server
    /** Server SQL commands (JSON elements) handed out on the next commands request, then dropped. */
    val pendingCommands: MutableList<String> = mutableListOf()
    /** Everything the client uploaded: one map per New/Modify/Delete/Status element, with "Command" (a Status's own
     *  Command element as "StatusCommand"). */
    val received: MutableList<Map<String, String?>> = mutableListOf()
    /** When set, the next download's hash is spoiled (the client must refuse that batch). */
    var corruptNextDownload: Boolean = false
    /** When set, every sync request is answered with this HTTP status (e.g. 500) and an empty envelope. */
    @Volatile var failWith: Int? = null

    /** What one device was handed: serverId → the stamp it has, the deletes it was told, the Status acks it is due. */
    private data class Delivery(
        val sent: MutableMap<Long, Long> = mutableMapOf(),
        val sentDeletes: MutableSet<Long> = mutableSetOf(),
        val acks: MutableList<Map<String, String?>> = mutableListOf(),
    )
    private val deliveries = mutableMapOf<String, Delivery>()   // keyId → its delivery
    private var nextServerId = 50_000L

    fun handle(method: String, path: String, query: Map<String, String>, body: ByteArray): Pair<Int, ByteArray> {
        failWith?.let { return it to """{"Code":$it}""".toByteArray() }
        val reply = when {
            path.endsWith("/Synchronization/Commands") -> commands()
            path.endsWith("/Synchronization/Download") -> download(query)
            path.endsWith("/Synchronization/Upload") && method == "POST" -> upload(String(body, Charsets.UTF_8))
            else -> return 404 to ByteArray(0)
        }
        return 200 to reply.toByteArray(Charsets.UTF_8)
    }

    private fun commands(): String = synchronized(this) {
        val json = if (pendingCommands.isEmpty()) "[]" else pendingCommands.joinToString(",", "[", "]")
        pendingCommands.clear()
        json
    }

    private fun download(query: Map<String, String>): String = synchronized(this) {
        val device = devices[query["keyId"].orEmpty()]?.takeIf { it.pdaKey == query["pdaKey"] }
            ?: return """{"Code":401,"Message":"unknown keyId"}"""
        val (key, iv) = device.key to device.iv
        val (sent, sentDeletes, acks) = delivery(device)
        val body = StringBuilder()
        var count = 0
        // What this batch hands over; kept as delivered only when the batch goes out unspoiled.
        val sending = mutableMapOf<Long, Long>()
        val deleting = mutableSetOf<Long>()
        for (ack in acks) { body.append(element("Status", ack)); count++ }
        for (row in rowsOf(device.login)) {
            val have = sent[row.serverId]
            if (have != null && have >= row.stamp) continue
            val fields = linkedMapOf<String, String?>("ClientTable" to row.table, "ServerID" to "${row.serverId}", "ServerStamp" to "${row.stamp}")
            fields.putAll(row.fields)
            body.append(element(if (have == null) "New" else "Modify", fields)); count++
            sending[row.serverId] = row.stamp
        }
        for (row in deleted.takeIf { device.login == StandInServer.DEFAULT_LOGIN }.orEmpty()) {
            if (row.serverId in sentDeletes) continue
            body.append(element("Delete", mapOf("ClientTable" to row.table, "ServerID" to "${row.serverId}"))); count++
            deleting += row.serverId
        }
        val xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><SyncBody><SyncMessage><CurrNumber>" +
            (query["versionNumber"] ?: "0") + "</CurrNumber></SyncMessage><ResponseInfo><TotalCommands>$count</TotalCommands>" +
            "<ProcessedCommands>$count</ProcessedCommands></ResponseInfo>$body</SyncBody></Root>"
        val xmlBytes = xml.toByteArray(Charsets.UTF_8)
        var hash = hashField(xmlBytes, key, iv)
        if (corruptNextDownload) {
            hash = hashField("tampered".toByteArray(), key, iv)
            corruptNextDownload = false
        } else {
            acks.clear()
            sent.putAll(sending)
            sentDeletes.addAll(deleting)
        }
        """{"Code":200,"Data":"${b64(zip(xmlBytes))}","EncryptedDataHash":"$hash"}"""
    }

    private fun upload(json: String): String = synchronized(this) {
        fun field(name: String) = Regex("\"$name\"\\s*:\\s*\"([^\"]*)\"").find(json)?.groupValues?.get(1)
        val device = devices[field("keyId").orEmpty()]?.takeIf { it.pdaKey == field("pdaKey") } ?: return """{"Code":401}"""
        val (key, iv) = device.key to device.iv
        val xml = unzip(Base64.getDecoder().decode(field("data").orEmpty()))
        if (hashField(xml, key, iv) != field("hash")) return """{"Code":400,"Message":"hash mismatch"}"""
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ByteArrayInputStream(xml)).documentElement
        val body = root.getElementsByTagName("SyncBody").item(0) as? Element ?: return """{"Code":200}"""
        var child = body.firstChild
        while (child != null) {
            if (child is Element && child.tagName in setOf("New", "Modify", "Delete", "Status")) {
                val fields = linkedMapOf<String, String?>("Command" to child.tagName)
                var f = child.firstChild
                while (f != null) {
                    // A Status names the acknowledged command in its own <Command>: kept as "StatusCommand".
                    val name = (f as? Element)?.tagName?.let { if (it == "Command") "StatusCommand" else it }
                    if (name != null) fields[name] = f.textContent.takeIf { it.isNotEmpty() }
                    f = f.nextSibling
                }
                received += fields
                keep(fields, device)
            }
            child = child.nextSibling
        }
        """{"Code":200}"""
    }

    /** Keeps a client change and queues the Status ack the client applies on its next download. */
    private fun keep(fields: Map<String, String?>, device: StandInServer.Device) {
        val (rows, delivery) = rowsOf(device.login) to delivery(device)
        val command = fields["Command"]
        if (command == "Status") return
        val table = fields["ClientTable"] ?: return
        val own = setOf("Command", "ClientTable", "PalmID", "ClientStamp", "ServerID", "ServerStamp", "ServerEntityID",
            "IsChangeable", "IsDeleted", "IsDeletedByOtherSide", "IsModified", "IsNew")
        var row = fields["ServerID"]?.toLongOrNull()?.takeIf { it != 0L }?.let { id -> rows.firstOrNull { it.serverId == id } }
        if (command == "Delete") {
            if (row != null) { rows.remove(row); delivery.sentDeletes += row.serverId }
        } else if (row == null) {
            row = StubRow(table, ++nextServerId, 1, fields.filterKeys { it !in own }.toMutableMap())
            rows += row
        } else {
            row.fields.putAll(fields.filterKeys { it !in own })
            row.stamp++
        }
        // The client already holds this version of the row.
        if (row != null && command != "Delete") delivery.sent[row.serverId] = row.stamp
        delivery.acks += linkedMapOf(
            "ClientTable" to table, "Command" to command, "PalmID" to fields["PalmID"],
            "ClientStamp" to fields["ClientStamp"], "ServerID" to "${row?.serverId ?: fields["ServerID"]}",
            "ServerEntityID" to null, "ServerStamp" to "${row?.stamp ?: 1}", "ResultCode" to "200", "ErrorMsg" to null,
        )
    }

    /** Deletes a server row of the default account; its devices are told on their next download. */
    fun delete(serverId: Long) = synchronized(this) {
        rows.firstOrNull { it.serverId == serverId }?.let { rows.remove(it); deleted += it }
    }

    private fun rowsOf(login: String) =
        if (login == StandInServer.DEFAULT_LOGIN) rows else otherRows.getOrPut(login) { StubSyncDataSet.rows(login) }

    private fun delivery(device: StandInServer.Device) = deliveries.getOrPut(device.keyId) { Delivery() }

    companion object {
        /** b64(AES-CBC(key, iv, ascii(b64(SHA-256(xml without a leading BOM))))): the client's hash field. */
        fun hashField(xml: ByteArray, key: ByteArray, iv: ByteArray): String {
            var text = String(xml, Charsets.UTF_8)
            if (text.startsWith("\uFEFF")) text = text.substring(1)
            val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            return b64(cipher.doFinal(b64(digest).toByteArray(Charsets.US_ASCII)))
        }

        private fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

        private fun zip(xml: ByteArray): ByteArray {
            val out = ByteArrayOutputStream()
            ZipOutputStream(out).use { z ->
                z.putNextEntry(ZipEntry("response.xml").apply { time = System.currentTimeMillis() })
                z.write(xml)
                z.closeEntry()
            }
            return out.toByteArray()
        }

        private fun unzip(bytes: ByteArray): ByteArray =
            ZipInputStream(ByteArrayInputStream(bytes)).use { z -> z.nextEntry; z.readBytes() }

        private fun element(name: String, fields: Map<String, String?>): String =
            "<$name>" + fields.entries.joinToString("") { (k, v) -> if (v == null) "<$k/>" else "<$k>${escape(v)}</$k>" } + "</$name>"

        private fun escape(v: String): String = v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    }
}
