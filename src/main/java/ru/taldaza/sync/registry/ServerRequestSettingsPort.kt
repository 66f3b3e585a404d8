/*
 * Port that stores string setting data under an integer code.
 */
package ru.taldaza.sync.registry

interface ServerRequestSettingsPort {
    fun upsertServerSetting(code: Int, data: String)
}
