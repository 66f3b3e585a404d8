/*
 * Pairs a column holding a foreign key with the table it references.
 */
package ru.taldaza.sync.resolve

data class ForeignKeyColumn(val column: String, val refTable: String)
