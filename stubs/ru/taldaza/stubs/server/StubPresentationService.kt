// Stand-in server (not part of the app): the presentation side, written from the client's code
// (KtorPresentationTransport, PresentationSyncEngine, HashOfHashes, UsageStatisticUploader).
// Paths under the discovery serverUrl ($SERVER):
//   POST Synchronization/checkUpdate        form keyId, hoh (AES)   → "200" same files / "205" update
//   POST Synchronization/SetClientFiles     form keyId, files (AES) → "200"; the list is kept per keyId
//   POST Synchronization/RequestFileParts   form keyId, hoh (AES)   → "206" nothing / Base64(AES(JSON parts))
//   GET  presentations/part/<fileId>/<n>    → AES(SymKey, SymIv, chunk n of the file)
//   GET  Synchronization/GetUtcDate/?<secs> → ISO-8601 UTC
//   POST Synchronization/reportUsageStatistic form keyId, pt, usageStatistic (AES) → "200"; kept in `usageUploads`
// It serves a small presentation bundle of its own, built here at run time: index.html with the hooks the
// app's scripts and bridge use, one presentation with two slides and an attached file.
package ru.taldaza.stubs.server

import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import ru.taldaza.stubs.server.StandInServer.Companion.b64
import ru.taldaza.stubs.server.StandInServer.Companion.sha256
import ru.taldaza.stubs.server.StandInServer.Companion.unb64

class StubPresentationService(
    /** Bytes per part; files longer than this are served in several parts. */
    private val partSize: Int = 512,
) {
    class BundleFile(val id: Long, val path: String, val bytes: ByteArray) {
        val checksum: String = b64(sha256(bytes))
        val symKey: ByteArray = ByteArray(32).also(SecureRandom()::nextBytes)
        val symIv: ByteArray = ByteArray(16).also(SecureRandom()::nextBytes)
    }

    class UsageUpload(val keyId: String, val pt: String, val usageStatistic: String)

    /** The bundle by file id; tests may replace or add files between syncs. */
    val files: MutableMap<Long, BundleFile> = ConcurrentHashMap(defaultBundle().associateBy { it.id })

    /** keyId -> the file list the client last reported (SetClientFiles plaintext). */
    val clientFiles: MutableMap<String, String> = ConcurrentHashMap()

    /** Every usage-statistics upload received, decrypted. */
    val usageUploads: MutableList<UsageUpload> = CopyOnWriteArrayList()

    /** The hash-of-hashes input of the bundle as the client lists installed files (ascending id). */
    fun bundleList(): String = hohInput(files.values.sortedBy { it.id }.map { it.id.toString() to it.checksum })

    fun mount(server: StandInServer) {
        val sync = "${StandInServer.SERVER}/Synchronization"
        server.route("POST", "$sync/checkUpdate") { request ->
            val (_, hoh) = decrypt(server, request, "hoh") ?: return@route code(403)
            code(if (hoh == hoh(bundleList())) 200 else 205)
        }
        server.route("POST", "$sync/SetClientFiles") { request ->
            val (device, list) = decrypt(server, request, "files") ?: return@route code(403)
            clientFiles[device.keyId] = list
            code(200)
        }
        server.route("POST", "$sync/RequestFileParts") { request ->
            val (device, hoh) = decrypt(server, request, "hoh") ?: return@route code(403)
            if (hoh == hoh(bundleList())) return@route code(206)
            // Files the client reported with the same checksum are not sent again; an unknown client gets all.
            val reported = clientFiles[device.keyId]?.takeIf { hoh(it) == hoh }.orEmpty()
            val have = Regex("""\{"Id":"(\d+)","Checksum":"([^"]*)"\}""").findAll(reported)
                .associate { it.groupValues[1].toLong() to it.groupValues[2] }
            val parts = StringBuilder("[")
            for (file in files.values.sortedBy { it.id }) {
                if (have[file.id] == file.checksum) continue
                val count = maxOf(1, (file.bytes.size + partSize - 1) / partSize)
                for (n in 0 until count) {
                    if (parts.length > 1) parts.append(',')
                    val size = minOf(partSize, file.bytes.size - n * partSize)
                    parts.append(
                        """{"Number":$n,"IpadFileId":${file.id},"Url":"${server.baseUrl}$PART_PATH${file.id}/$n",""" +
                            """"Path":"${file.path}","IsLastPart":${n == count - 1},"Checksum":"${file.checksum}",""" +
                            """"Size":$size,"SymKey":"${b64(file.symKey)}","SymIv":"${b64(file.symIv)}","Flag":0,""" +
                            """"CopyFromIpadFileId":0}""",
                    )
                }
            }
            parts.append(']')
            StandInServer.Response(200, b64(aes(Cipher.ENCRYPT_MODE, device.key, device.iv, parts.toString().toByteArray())), "text/plain")
        }
        server.routePrefix("GET", PART_PATH) { request ->
            val (id, n) = request.path.removePrefix(PART_PATH).split('/').map { it.toLong() }
            val file = files[id] ?: return@routePrefix StandInServer.Response(404, ByteArray(0))
            val chunk = file.bytes.copyOfRange((n * partSize).toInt(), minOf(file.bytes.size, ((n + 1) * partSize).toInt()))
            StandInServer.Response(200, aes(Cipher.ENCRYPT_MODE, file.symKey, file.symIv, chunk), "application/octet-stream")
        }
        server.route("GET", "$sync/GetUtcDate/") {
            StandInServer.Response(200, Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), "text/plain")
        }
        server.route("POST", "$sync/reportUsageStatistic") { request ->
            val (device, pt) = decrypt(server, request, "pt") ?: return@route code(403)
            val (_, usage) = decrypt(server, request, "usageStatistic") ?: return@route code(403)
            usageUploads += UsageUpload(device.keyId, pt, usage)
            code(200)
        }
    }

    private fun decrypt(server: StandInServer, request: StandInServer.Request, field: String): Pair<StandInServer.Device, String>? {
        val form = request.form
        val device = server.devices[form["keyId"]] ?: return null
        val value = form[field] ?: return null
        return device to aes(Cipher.DECRYPT_MODE, device.key, device.iv, unb64(value)).toString(Charsets.UTF_8)
    }

    private fun code(code: Int) = StandInServer.Response(200, code.toString(), "text/plain")

    companion object {
        const val PART_PATH = "${StandInServer.SERVER}/presentations/part/"

        fun aes(mode: Int, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray =
            Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
                .doFinal(data)

        fun hohInput(files: List<Pair<String, String>>): String =
            if (files.isEmpty()) "" else files.joinToString(",", "[", "]") { (id, sum) -> """{"Id":"$id","Checksum":"$sum"}""" }

        fun hoh(list: String): String = b64(sha256(list.toByteArray(Charsets.UTF_8)))

        /** index.html, presentation1/{structure.json, slide1.html, slide2.html, files/leaflet.pdf}. */
        fun defaultBundle(): List<BundleFile> = listOf(
            BundleFile(1, "index.html", INDEX_HTML.toByteArray()),
            BundleFile(2, "presentation1/structure.json", """{"settings":{"name":"Cardio demo","hidden":false}}""".toByteArray()),
            BundleFile(3, "presentation1/slide1.html", slide(1, "Why Cardiomax").toByteArray()),
            BundleFile(4, "presentation1/slide2.html", slide(2, "Respiran").toByteArray()),
            BundleFile(5, "presentation1/files/leaflet.pdf", leafletPdf()),
        )

        private fun slide(n: Int, title: String) =
            """<!DOCTYPE html><html><head><meta charset="utf-8"><title>$title</title></head>""" +
                """<body><h1>$title</h1><p>Slide $n of the stand-in presentation.</p></body></html>"""

        private fun leafletPdf(): ByteArray {
            val text = "BT /F1 18 Tf 72 720 Td (Cardiomax leaflet) Tj ET"
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${text.length} >>\nstream\n$text\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            )
            val out = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
            val xref = out.length
            out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
            out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray(Charsets.ISO_8859_1)
        }

        /**
         * The catalog/presenter page: `var structure` (filtered by the app's StructureTrapScript), usage through
         * `window.CommunicateOverridenLog` (the app's usage shim), host signals as `js-frame:<verb>&<arg>` iframes,
         * `CEGetStatisticsSplit()` for the brand statistic read on close (time per brand of the slides shown), the attachment opened through window.open.
         */
        val INDEX_HTML = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Presentations</title>
<script>
var structure = {presentations: [{id: 1, name: "Cardio demo", folder: "presentation1",
  slides: [{file: "slide1.html", brand: "Кардиомин"}, {file: "slide2.html", brand: "Респиран"}]}]};
var current = null, slideIndex = 0, slideSince = 0, brandTime = {};
function hostSignal(verb, arg) {
  var frame = document.createElement('IFRAME');
  frame.setAttribute('src', 'js-frame:' + verb + '&' + encodeURIComponent(String(arg)));
  document.documentElement.appendChild(frame);
  frame.parentNode.removeChild(frame);
}
function log(obj) { if (window.CommunicateOverridenLog) window.CommunicateOverridenLog(obj); else hostSignal('logData', JSON.stringify(obj)); }
function showSlide(n) {
  slideIndex = n;
  slideSince = Date.now();
  document.getElementById('slide').src = current.folder + '/' + current.slides[n].file;
  log({logType: 'slide', presentation: String(current.id), slide: n + 1, date: new Date().toISOString()});
}
function leaveSlide() {
  var brand = current.slides[slideIndex].brand;
  brandTime[brand] = (brandTime[brand] || 0) + (Date.now() - slideSince);
}
function openPresentation(id) {
  var p = structure.presentations.filter(function (x) { return x.id === id; })[0];
  if (!p) return;
  hostSignal('presentationStart', id);
  log({logType: 'init', presentation: String(id), logData: {name: p.name, slides: p.slides.length}});
  current = p;
  brandTime = {};
  showSlide(0);
}
function nextSlide() { if (current && slideIndex + 1 < current.slides.length) { leaveSlide(); showSlide(slideIndex + 1); } }
function openAttachment() { window.open('presentation1/files/leaflet.pdf'); }
function closePresenter() { hostSignal('closePresenter', ''); }
// Asked once the show closes: its time per brand (ms) over the slides shown, in the form the app reads.
function CEGetStatisticsSplit() {
  if (current) { leaveSlide(); current = null; }
  return JSON.stringify({version: 1, statistics: Object.keys(brandTime).map(function (b) { return {brand: b, duration: brandTime[b]}; })});
}
window.onload = function () {
  var list = document.getElementById('list');
  structure.presentations.forEach(function (p) {
    var item = document.createElement('button');
    item.textContent = p.name;
    item.onclick = function () { openPresentation(p.id); };
    list.appendChild(item);
  });
};
</script></head>
<body>
<div id="list"></div>
<iframe id="slide" style="width:100%;height:80%;border:0"></iframe>
<button onclick="nextSlide()">Next</button>
<button onclick="openAttachment()">Leaflet</button>
<button onclick="closePresenter()">Close</button>
</body></html>
"""
    }
}

/** Mounts the presentation routes on this stand-in and returns the service holding its state. */
fun StandInServer.mountPresentations(service: StubPresentationService = StubPresentationService()): StubPresentationService =
    service.also { it.mount(this) }
