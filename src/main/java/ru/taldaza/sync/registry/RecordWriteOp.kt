package ru.taldaza.sync.registry

/**
 * Write operation for a record importer: `INSERT`, `UPDATE`, or `DELETE`.
 */
enum class RecordWriteOp { INSERT, UPDATE, DELETE }
