/*
 * Serializes a sync request into a UTF-8 XML envelope returned as bytes. encode writes the header
 * fields, then the message fields, then each status through encodeStatusFragment and each change
 * through encodeChange, all inside SyncBody and in list order. Every element passes through el,
 * which writes a self-closing tag for null and escapes any other text with xmlEscape. Nesting is
 * shown only by tab counts passed in explicitly, so each caller must pass the depth that matches
 * its enclosing tags.
 */
package ru.taldaza.sync.codec

import ru.taldaza.sync.registry.LocalChange

class SyncEnvelopeEncoder {

    /**
     * Строит UTF-8 конверт. Статусы — список [StatusNode], изменения — список [ChangeNode].
     */
    fun encode(
        request: SyncRequest,
        statuses: List<StatusNode> = emptyList(),
        changes: List<ChangeNode> = emptyList(),
    ): ByteArray {
        // The whole document is built as one string and converted to bytes only at the end.
        val b = StringBuilder()
        // The declaration names utf-8, which matches the charset used for the final conversion.
        b.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<Root>\n\t<SyncHdr>\n")
        with(request.header) {
            // Header children sit two tabs deep, under Root and SyncHdr, and appear in the order
            // of these calls.
            b.append(el("VerDTD", verDTD, 2))
            b.append(el("SessionID", sessionID, 2))
            b.append(el("VersionNumber", versionNumber, 2))
            b.append(el("AppVersionNumber", appVersionNumber, 2))
            b.append(el("OSVersionNumber", osVersionNumber, 2))
            b.append(el("DeviceModel", deviceModel, 2))
            b.append(el("Source", source, 2))
            b.append(el("Target", target, 2))
        }
        b.append("\t</SyncHdr>\n\t<SyncBody>\n\t\t<SyncMessage>\n")
        with(request.message) {
            // Message children are three tabs deep because SyncMessage adds a level inside
            // SyncBody.
            b.append(el("CurrNumber", currNumber, 3))
            b.append(el("LastSuccessNumber", lastSuccessNumber, 3))
            b.append(el("LastPreSuccessNumber", lastPreSuccessNumber, 3))
            b.append(el("SyncType", syncType, 3))
        }
        b.append("\t\t</SyncMessage>\n")
        // статусы (индент 2)
        statuses.forEach { b.append(encodeStatusFragment(it, 2)) }
        // изменения клиента (индент 2)
        changes.forEach { b.append(encodeChange(it)) }
        // No newline follows the closing Root tag.
        b.append("\t</SyncBody>\n</Root>")
        return b.toString().toByteArray(Charsets.UTF_8)
    }

    /** Фрагмент статуса (индент baseIndent): самозакрывающиеся пустые теги + область сущности. */
    internal fun encodeStatusFragment(s: StatusNode, baseIndent: Int): String {
        // With baseIndent 2, as encode passes, Status gets two tabs and its children get three.
        val pad = "\t".repeat(baseIndent)
        val ind = baseIndent + 1
        val b = StringBuilder()
        b.append("$pad<Status>\n")
        b.append(el("Command", s.command, ind))
        b.append(el("ClientTable", s.table, ind))
        b.append(el("PalmID", s.palmID, ind))
        b.append(el("ClientStamp", s.clientStamp, ind))
        b.append(el("ServerID", s.serverID, ind))
        b.append(el("ServerStamp", s.serverStamp, ind))
        b.append(el("ServerEntityID", s.serverEntityID, ind))
        // A null element list adds nothing; listed entity elements go between ServerEntityID and
        // ResultCode, in list order.
        for (e in s.entityElements.orEmpty()) b.append(el(e.name, e.value, ind))
        b.append(el("ResultCode", s.resultCode, ind))
        b.append(el("ErrorMsg", s.errorMsg, ind))
        b.append("$pad</Status>\n")
        return b.toString()
    }

    /**
     * The wrapper tag comes from the operation's tag, so each change is framed by an element named
     * for its operation.
     */
    private fun encodeChange(c: ChangeNode): String {
        val tag = c.op.tag
        val b = StringBuilder()
        b.append("\t\t<$tag>\n")
        // Deletes send only the table, the server ID and, when present, the server stamp; a null
        // stamp is left out entirely rather than written as a self-closing tag.
        if (c.op == LocalChange.Op.DELETE) {
            b.append(el("ClientTable", c.table, 3))
            b.append(el("ServerID", c.serverID, 3))
            if (c.serverStamp != null) b.append(el("ServerStamp", c.serverStamp, 3))
        } else {
            b.append(el("ClientTable", c.table, 3))
            b.append(el("PalmID", c.palmID, 3))
            b.append(el("ClientStamp", c.clientStamp, 3))
            b.append(el("ServerID", c.serverID, 3))
            b.append(el("ServerStamp", c.serverStamp, 3))
            b.append(el("ServerEntityID", c.serverEntityID, 3))
            b.append(el("IsChangeable", c.isChangeable, 3))
            b.append(el("IsDeleted", c.isDeleted, 3))
            b.append(el("IsDeletedByOtherSide", c.isDeletedByOtherSide, 3))
            b.append(el("IsModified", c.isModified, 3))
            b.append(el("IsNew", c.isNew, 3))
            // Domain fields follow the flags in iteration order, and a null value becomes a
            // self-closing tag.
            c.domainFields.forEach { (name, value) -> b.append(el(name, value, 3)) }
        }
        b.append("\t\t</$tag>\n")
        return b.toString()
    }

    // --- низкоуровневая сборка элемента ---
    private fun el(name: String, value: String?, indent: Int): String {
        // Indent 3 gives three leading tabs.
        val pad = "\t".repeat(indent)
        // A null value yields a self-closing tag such as <PalmID />. Any other value is escaped,
        // so "a<b" becomes a&lt;b.
        return if (value == null) "$pad<$name />\n"
        else "$pad<$name>${xmlEscape(value)}</$name>\n"
    }

    /**
     * `&` is replaced first. Otherwise the `&` in entities added by later replacements would be
     * escaped again, turning &lt; into &amp;lt;.
     */
    companion object {
        /** Экранирование спецсимволов в тексте: `&`, `<`, `>`, `"`. */
        @JvmStatic
        fun xmlEscape(s: String): String =
            s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
    }
}
