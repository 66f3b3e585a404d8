/*
 * Names the three write operations, each paired with its lowercase raw string.
 */
package ru.taldaza.sync.conflict

enum class WriteOp(val raw: String) {
    INSERT("insert"),
    UPDATE("update"),
    DELETE("delete"),
}
