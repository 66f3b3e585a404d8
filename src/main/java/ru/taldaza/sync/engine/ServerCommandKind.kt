/*
 * Lists the server command kinds, each with its lowercase raw string, including UNKNOWN.
 */
package ru.taldaza.sync.engine

enum class ServerCommandKind(val raw: String) {
    INSERT("insert"),
    UPDATE("update"),
    DELETE("delete"),
    DDL("ddl"),
    PRAGMA("pragma"),
    ATTACH("attach"),
    UNKNOWN("unknown"),
}
