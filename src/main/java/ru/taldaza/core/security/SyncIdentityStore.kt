package ru.taldaza.core.security

/**
 * Binds the device to a PDA-key on first sign-in.
 */
interface SyncIdentityStore {
    /** Return the PDA-key the device is bound to; empty or `null`
     * if nothing has been claimed yet. */
    fun currentIdentity(): String?

    /** Persist [pdaKey] as the device's claimed identity. Returns
     * `true` if the claim landed, `false` if the device was
     * already claimed. */
    fun claimIdentity(pdaKey: String): Boolean

    /** Clear the claim, if the device is still bound to [pdaKey]. */
    fun releaseIdentity(pdaKey: String)
}
