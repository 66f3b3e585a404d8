/*
 * Result of running one server request: flags plus optional result details.
 */
package ru.taldaza.sync.registry

data class ServerRequestExecutionOutcome(
    val isError: Boolean,
    val isExecuted: Boolean,
    val executedOn: String,
    val result: String?,
    val resultReady: Boolean?,
    val resultCount: Int?,
)
