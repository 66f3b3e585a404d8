/*
 * Status of one sync stage; UI state fields start at Pending.
 */
package ru.taldaza.features.sync

enum class SyncStageState { Pending, Active, Done, Failed }
