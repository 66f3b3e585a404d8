/*
 * Holds one selectable activity type; serverEntityID is null when no server entity is linked.
 */
package ru.taldaza.domain.entity

data class ActivityTypeOption(val id: Long, val name: String, val serverEntityID: Long?)
