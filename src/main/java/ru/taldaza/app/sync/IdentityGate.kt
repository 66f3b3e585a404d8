package ru.taldaza.app.sync

import ru.taldaza.core.security.SyncIdentityStore

/** Whether the device holds a claimed PDA key to sync under. */
sealed class IdentityGateResult {
    data class Ready(val pdaKey: String) : IdentityGateResult()

    object Missing : IdentityGateResult()
}

/** Ready with the claimed PDA key; Missing when nothing (or an empty key) has been claimed. */
fun resolveIdentityGate(store: SyncIdentityStore): IdentityGateResult {
    val pdaKey = store.currentIdentity()
    return if (pdaKey.isNullOrEmpty()) IdentityGateResult.Missing else IdentityGateResult.Ready(pdaKey)
}
