/*
 * Records a migration run's start and end versions and each applied version.
 */
package ru.taldaza.data.database.migration

data class MigrationOutcome(
    val fromVersion: Int,
    val toVersion: Int,
    val appliedVersions: List<Int>,
)
