package ru.taldaza.sync.registry

/**
 * One record prepared for server send: the target [table] plus its [fields].
 */
data class SerializableRecord(
    val table: String,
    val fields: Map<String, String?>,
)
