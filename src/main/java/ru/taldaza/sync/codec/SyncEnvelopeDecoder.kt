/*
 * Streams a sync XML response through a pull parser. The children of each top-level command
 * element are collected into a name-to-text map, and emit checks and delivers that map when the
 * command closes. Counters and ResponseInfo totals live in locals that emit captures. The result
 * is returned only if the Root end tag was seen.
 */
package ru.taldaza.sync.codec

import java.io.IOException
import java.io.Reader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import ru.taldaza.network.payload.NormalizingHashingReader

/**
 * XML → `SyncOperation`s.
 *
 * Operations are handed to the `onOperation` callback as they are parsed. The returned
 * [SyncResponseMeta] carries the `<ResponseInfo>` totals, the number of New/Modify/Delete/Status
 * commands emitted and the `<CurrNumber>` value.
 *
 * @throws SyncCodecError.Truncated if the document ends without the closing envelope tag.
 * @throws SyncCodecError.MalformedXml on XML or structure errors.
 */
class SyncEnvelopeDecoder {
    companion object {
        /**
         * These names open a command only while no command is open. A different one of them met
         * inside an open command is stored as a plain field.
         */
        private val COMMAND_TAGS = setOf("New", "Modify", "Delete", "Status", "ResponseInfo", "Error")
    }

    fun decode(
        xmlBytes: ByteArray,
        onOperation: (SyncOperation) -> Unit
    ): SyncResponseMeta = decode(NormalizingHashingReader(xmlBytes.inputStream(), null), onOperation)

    fun decode(
        reader: Reader,
        onOperation: (SyncOperation) -> Unit
    ): SyncResponseMeta {
        // A failure to attach the reader is reported as MalformedXml, like parse errors in the
        // loop below.
        val parser = newSecureParser()
        try {
            parser.setInput(reader)
        } catch (e: XmlPullParserException) {
            throw SyncCodecError.MalformedXml(e.toString())
        }

        // rootClosed is set by any Root end tag. syncMessage is true between SyncMessage tags that
        // were opened outside a command.
        var rootClosed = false
        var syncMessage = false
        // Counts only New, Modify, Delete and Status; Error and ResponseInfo are not counted.
        var processed = 0
        var totalCommands: String? = null
        var processedCommands: String? = null
        var currNumber: String? = null
        // current holds the fields of the open command and is null between commands. currentName
        // is the tag that will close it.
        var current: MutableMap<String, String?>? = null
        var currentName: String? = null
        // textSeen separates no text from text, so an empty element such as <ServerID/> stores
        // null rather than an empty string.
        val textBuffer = StringBuilder()
        var textSeen = false

        // Commands that address a table must name it in a non-empty <ClientTable>.
        fun requireClientTable(fields: Map<String, String?>, op: String): String =
            fields["ClientTable"]?.takeIf { it.isNotEmpty() } ?: throw SyncCodecError.MissingClientTable(op)

        // Table commands are counted; <ResponseInfo> totals are remembered for the result.
        fun emit(op: String, fields: MutableMap<String, String?>) {
            // A table command throws MissingClientTable before it is counted or delivered. That
            // exception is not among those caught below, so it leaves decode unchanged.
            when (op) {
                "New" -> {
                    val table = requireClientTable(fields, "New")
                    processed++
                    onOperation(SyncOperation.New(table, fields))
                }
                "Modify" -> {
                    val table = requireClientTable(fields, "Modify")
                    processed++
                    onOperation(SyncOperation.Modify(table, fields))
                }
                "Delete" -> {
                    val table = requireClientTable(fields, "Delete")
                    processed++
                    onOperation(SyncOperation.Delete(table, fields["ServerID"]))
                }
                "Status" -> {
                    val table = requireClientTable(fields, "Status")
                    processed++
                    onOperation(SyncOperation.Status(StatusAck(
                        table = table, command = fields["Command"], palmID = fields["PalmID"],
                        clientStamp = fields["ClientStamp"], serverID = fields["ServerID"], serverStamp = fields["ServerStamp"],
                        serverEntityID = fields["ServerEntityID"], resultCode = fields["ResultCode"], errorMsg = fields["ErrorMsg"])))
                }
                "Error" -> onOperation(SyncOperation.Error(code = fields["Code"], message = fields["Message"]))
                "ResponseInfo" -> {
                    // A later ResponseInfo overwrites the totals of an earlier one.
                    totalCommands = fields["TotalCommands"]
                    processedCommands = fields["ProcessedCommands"]
                    onOperation(SyncOperation.ResponseInfo(
                        total = totalCommands, processed = processedCommands))
                }
            }
        }

        try {
            // Operations delivered before an exception are not undone.
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name
                        if (current == null && name in COMMAND_TAGS) {
                            current = HashMap()
                            currentName = name
                        } else if (current == null && name == "SyncMessage") {
                            syncMessage = true
                        }
                        // Text is reset on every start tag, so a field keeps only the text after
                        // its last child start tag. For example, <A>x<B/>y</A> stores "y" for A.
                        textBuffer.setLength(0)
                        textSeen = false
                    }
                    XmlPullParser.TEXT, XmlPullParser.CDSECT -> {
                        // Adjacent text and CDATA pieces are joined, so a<![CDATA[b]]>c gives
                        // "abc".
                        parser.text?.let { textBuffer.append(it); textSeen = true }
                    }
                    XmlPullParser.END_TAG -> {
                        val name = parser.name
                        when {
                            // This is checked first, so a Root end tag inside a command marks the
                            // root closed instead of becoming a field.
                            name == "Root" -> rootClosed = true
                            // Clearing current after emitting lets the next command tag open a new
                            // map.
                            name == currentName -> {
                                emit(name, current!!)
                                current = null; currentName = null
                            }
                            // A later field with the same name overwrites an earlier one.
                            current != null -> current!![name] = if (textSeen) textBuffer.toString() else null
                            // CurrNumber is read only inside a SyncMessage and outside any
                            // command, because the open-command branch above takes precedence.
                            syncMessage -> when (name) {
                                "CurrNumber" -> currNumber = if (textSeen) textBuffer.toString() else null
                                "SyncMessage" -> syncMessage = false
                            }
                        }
                        textBuffer.setLength(0)
                        textSeen = false
                    }
                }
                event = parser.next()
            }
        } catch (e: XmlPullParserException) {
            throw SyncCodecError.MalformedXml(e.toString())
        } catch (e: IOException) {
            throw SyncCodecError.MalformedXml(e.toString())
        }

        // A document that parses without error but never closed Root is reported as Truncated.
        if (!rootClosed) throw SyncCodecError.Truncated
        return SyncResponseMeta(totalCommands, processedCommands,
            processed, currNumber)
    }

    private fun newSecureParser(): XmlPullParser {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        parser.setFeatureSafe(XmlPullParser.FEATURE_PROCESS_DOCDECL, false)  // forbid DTD → no internal subset
        parser.setFeatureSafe(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        return parser
    }

    /**
     * Only a failure to enable a feature throws. Both calls in newSecureParser disable a feature,
     * so for them a failure is silent.
     */
    private fun XmlPullParser.setFeatureSafe(feature: String, value: Boolean) {
        try {
            setFeature(feature, value)
        } catch (e: XmlPullParserException) {
            if (value) throw SyncCodecError.MalformedXml("required feature unsupported: $feature ($e)")
            // a feature that cannot be switched off is left as the parser has it
        }
    }
}
