/*
 * Plans a three-way merge of list-column settings without touching the database. parseItems turns
 * server JSON into items, and byField indexes the previous server items by field name. plan
 * compares each new item with the current local row and the old item, then emits Update, Insert or
 * Hide ops. A column value comes from the server only if the local value still equals the old
 * server value, so local edits survive.
 */
package ru.taldaza.data.sync

import kotlinx.serialization.json.Json

object ListConfigMerge {

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Парсит Data.Items, оставляя только с валидным DbFieldName. Чисто, без BD.
     */
    fun parseItems(raw: String): List<ListConfigItem>? {
        // Decode errors and a document with no items both return null, which the caller treats as
        // unreadable; an empty items list returns an empty list.
        val doc = runCatching { json.decodeFromString(ListConfigDoc.serializer(), raw) }
            .getOrNull() ?: return null
        val items = doc.items ?: return null
        // Items without a field name are dropped and widths below 40 are raised: 25 becomes 40,
        // while a missing width stays null.
        return items
            .filter { !it.dbFieldName.isNullOrEmpty() }
            .map { item -> if (item.width != null) item.copy(width = maxOf(40L, item.width)) else item }
    }

    fun byField(items: List<ListConfigItem>): Map<String, ListConfigItem> {
        val map = LinkedHashMap<String, ListConfigItem>()
        for (i in items) {
            val key = i.dbFieldName ?: continue
            // The first item for each field name wins, and later duplicates are ignored.
            if (!map.containsKey(key)) map[key] = i
        }
        return map
    }

    /**
     * Чистое планирование мержа (без BD). Иммутабельный old: серверное изменение
     * применяем, только если поле локально НЕ редактировалось (cur == old); иначе локальное
     * уважаем (local-authority).
     */
    fun plan(
        newItems: List<ListConfigItem>,
        oldByField: Map<String, ListConfigItem>,
        current: List<CurrentColumnRow>,
    ): List<MergeOp> {
        // Duplicate local rows for one field collapse to the lowest id: rows 7 and 3 for the same
        // field resolve to row 3.
        val curByField = current
            .sortedBy { it.id }
            .distinctBy { it.dbFieldName }
            .associateBy({ it.dbFieldName }, { it })

        val newDb = newItems.mapNotNull { it.dbFieldName }.toSet()
        val ops = mutableListOf<MergeOp>()

        // Each new item yields one op, in input order: Insert when no local row has its field,
        // Update otherwise.
        for (item in newItems) {
            val dbField = item.dbFieldName ?: continue
            val cur = curByField[dbField]
            val old = oldByField[dbField]
            if (cur == null) {
                ops += MergeOp.Insert(item)
            } else {
                ops += updateFor(cur, old, item)
            }
        }

        // Поля, которые были в старом серверном конфиге, но пропали из нового,
        // скрываем (isShown=0), не удаляя.
        for ((dbField, row) in curByField) {
            // Only fields that came from the old server config are hidden; local columns the
            // server never listed stay as they are.
            if (dbField !in newDb && oldByField.containsKey(dbField)) {
                ops += MergeOp.Hide(row.id)
            }
        }
        return ops
    }

    /**
     * When mergeCol returns null, each column falls back to the current value and then to a
     * default, and width is floored at 40 after merging. Cur 150, old 120, new 200 keeps 150,
     * while cur 120, old 120, new 200 takes 200.
     */
    private fun updateFor(cur: CurrentColumnRow, old: ListConfigItem?, item: ListConfigItem) =
        MergeOp.Update(
            id = cur.id,
            columnName = mergeCol(cur.columnName, old?.columnName, item.columnName)
                ?: cur.columnName ?: cur.dbFieldName,
            fieldType = mergeCol(cur.fieldType, old?.fieldType, item.fieldType)
                ?: cur.fieldType ?: 0L,
            fieldFormat = mergeCol(cur.fieldFormat, old?.fieldFormat, item.fieldFormat)
                ?: cur.fieldFormat ?: "string",
            position = mergeCol(cur.position, old?.position, item.position)
                ?: cur.position ?: 0L,
            width = maxOf(40L, mergeCol(cur.width, old?.width, item.width) ?: cur.width ?: 120L),
            isShown = mergeCol(cur.isShown, old?.isShown, item.isShown)
                ?: cur.isShown ?: true,
            alignment = mergeCol(cur.alignment, old?.alignment, item.alignment)
                ?: cur.alignment ?: 0L,
        )

    /** local == old → не правили, берём серверное new; иначе — локальная правка побеждает. */
    private fun <T> mergeCol(cur: T, old: T?, new: T?): T? =
        if (new == null || (old != null && cur != old)) cur else new
}
