/*
 * Tabular query result: column names plus rows of nullable string cells.
 */
package ru.taldaza.sync.registry

data class ServerRequestQueryResult(
    val columns: List<String>,
    val rows: List<List<String?>>,
)
