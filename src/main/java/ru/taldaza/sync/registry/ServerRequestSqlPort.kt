/*
 * Port that runs an SQL string and returns columns and rows.
 */
package ru.taldaza.sync.registry

interface ServerRequestSqlPort {
    fun query(sql: String): ServerRequestQueryResult
}
