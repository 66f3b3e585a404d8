package ru.taldaza.sync.engine

import ru.taldaza.network.payload.KeyInfo

/**
 * Параметры сессии синхронизации: login, pdaKey, keyId, keyInfo,
 * версии приложения / ОС, модель девайса и построители URL
 * для download / upload / commands.
 *
 * ## Построители URL: `(Int) → String`
 *
 * `downloadUrl` / `uploadUrl` / `commandsUrl` принимают номер
 * таблицы и возвращают URL.
 */
data class SyncSessionParams(
    val login: String,
    val pdaKey: String,
    val keyId: String,
    val keyInfo: KeyInfo,
    val appVersionNumber: String,
    val osVersionNumber: String,
    val deviceModel: String,
    val downloadUrl: (table: Int) -> String,
    val uploadUrl: (table: Int) -> String,
    val commandsUrl: (table: Int) -> String,
    /**
     * Построитель URL для фоновой синхронизации: `table → URL`.
     * Null, если не задан.
     */
    val backgroundSyncUrl: ((table: Int) -> String)? = null,
)
