package ru.taldaza.app.sync

import android.os.Build
import java.net.URLEncoder
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.sync.engine.SyncSessionParams

/**
 * Session parameters for one CRM sync against [syncEndpoint] (the discovered sync gateway).
 * GETs carry no body, so the download and commands URLs take pdaKey, keyId and the
 * `versionNumber` in the query; the upload POST carries them in its JSON body.
 */
fun buildSyncSessionParams(
    login: String,
    pdaKey: String,
    keyId: String,
    keyInfo: KeyInfo,
    appVersion: String,
    syncEndpoint: String,
): SyncSessionParams {
    val base = syncEndpoint.trimEnd('/') + "/Synchronization"
    fun enc(value: String): String = URLEncoder.encode(value, Charsets.UTF_8.name())
    val identity = "pdaKey=${enc(pdaKey)}&keyId=${enc(keyId)}"
    return SyncSessionParams(
        login = login,
        pdaKey = pdaKey,
        keyId = keyId,
        keyInfo = keyInfo,
        appVersionNumber = appVersion,
        osVersionNumber = Build.VERSION.RELEASE ?: "",
        deviceModel = Build.MODEL ?: "",
        downloadUrl = { number -> "$base/Download?$identity&versionNumber=$number" },
        uploadUrl = { number -> "$base/Upload?versionNumber=$number" },
        commandsUrl = { number -> "$base/Commands?$identity&versionNumber=$number" },
        backgroundSyncUrl = { number -> "$base/BackgroundSync?versionNumber=$number" },
    )
}
