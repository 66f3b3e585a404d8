package ru.taldaza.sync.codec

import ru.taldaza.sync.registry.LocalChange

/**
 * Узел изменения, собранный из полей строки (LocalChange.fields): служебные поля
 * разложены по своим свойствам, остальные поля строки собраны в domainFields.
 */
data class ChangeNode(
    val op: LocalChange.Op,
    val table: String,                  // имя таблицы
    val palmID: String?,                // поле ID, а если его нет — PalmID
    val clientStamp: String?,           // поле ClientStamp
    val serverID: String?,
    val serverStamp: String?,           // поле ServerStamp
    val serverEntityID: String?,
    val isChangeable: String?,          // поле IsChangeable
    val isDeleted: String?,
    val isDeletedByOtherSide: String?,  // поле IsDeletedByOtherSide
    val isModified: String?,
    val isNew: String?,
    // ── все остальные поля row (не служебные), отсортированные по имени ──
    val domainFields: List<Pair<String, String?>>,
) {
    companion object {
        // Служебные поля row, которые не попадают в domainFields — они отданы своим свойствам выше.
        private val SERVICE_FIELD_NAMES = setOf(
            "ID", "ClientTable", "PalmID",
            "ClientStamp", "ServerID", "ServerStamp", "ServerEntityID",
            "IsChangeable",
            "IsDeleted", "IsDeletedByOtherSide", "IsModified", "IsNew",
        )

        /** Из LocalChange собирает узел: разделяет поля row на служебные и domain-fields. */
        fun from(change: LocalChange): ChangeNode {
            val all = change.fields
            // ID takes precedence over PalmID; if neither is present, palmID is null. Both names
            // are service fields, so neither ends up in domainFields.
            val palmId = all["ID"] ?: all["PalmID"]

            // Sorting by name makes the domainFields order independent of the map's iteration
            // order, so equal rows yield equal lists.
            val domainFields = all.keys
                .filter { it !in SERVICE_FIELD_NAMES }
                .sorted()
                .map { it to all[it] }

            // The table comes from change.table, not the row's ClientTable field, which is
            // dropped. Any service field absent from the row becomes null.
            return ChangeNode(
                op = change.op,
                table = change.table,
                palmID = palmId,
                clientStamp = all["ClientStamp"],
                serverID = all["ServerID"],
                serverStamp = all["ServerStamp"],
                serverEntityID = all["ServerEntityID"],
                isChangeable = all["IsChangeable"],
                isDeleted = all["IsDeleted"],
                isDeletedByOtherSide = all["IsDeletedByOtherSide"],
                isModified = all["IsModified"],
                isNew = all["IsNew"],
                domainFields = domainFields,
            )
        }
    }
}
