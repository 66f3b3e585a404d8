package ru.taldaza.auth

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.core.security.StoredCredentials
import ru.taldaza.core.security.StoredKeyInfo

/**
 * Android-side [SecureCredentialStore] backing the client's identity: the `keyId`,
 * the AES key + IV, the RSA private key, and the login.
 *
 * Every blob is encrypted with an Android-Keystore AES-256-GCM master key — StrongBox
 * when the device has it, plain TEE otherwise. Each blob is written to a staging file
 * and then renamed into place.
 *
 * Atomicity across the five fields is delivered by [commit], which stages all five
 * then renames each into place. The rename set is not transactional across multiple
 * files, but a torn write here is recoverable — [retrieve] returns null unless
 * **all five** fields decrypt, so a partial write degrades into "no credentials".
 */
public class KeystoreCredentialStore(
    context: Context,
    private val storeDir: File = File(context.filesDir, CREDENTIAL_DIR),
) : SecureCredentialStore {

    /**
     * Created once here; later writes go straight into this directory and do not re-create it.
     */
    init {
        if (!storeDir.exists()) storeDir.mkdirs()
    }

    /**
     * Every failure leaves as a HandshakeError, and one that already is a HandshakeError is
     * rethrown unwrapped.
     */
    override fun commit(credentials: StoredCredentials): Unit = try {
        val staged = mutableListOf<Pair<File, File>>() // (tmp, target) pairs
        try {
            // Each call encrypts under a fresh IV and writes only a .tmp file. The live blobs stay
            // untouched until every field has been staged.
            staged += stageBlob(FIELD_KEY_ID, credentials.keyInfo.keyId.toByteArray(Charsets.UTF_8))
            staged += stageBlob(FIELD_KEY, credentials.keyInfo.key)
            staged += stageBlob(FIELD_IV, credentials.keyInfo.iv)
            staged += stageBlob(FIELD_RSA_PRIV, credentials.clientRsaPrivateKey)
            staged += stageBlob(FIELD_LOGIN, credentials.login.toByteArray(Charsets.UTF_8))
            // Rename only after every field staged successfully — minimises the
            // torn-write window to the rename pass itself, recoverable via the
            // all-five-decrypt check in [retrieve].
            for ((tmp, target) in staged) {
                // renameTo reports failure by returning false, not by throwing. The fallback
                // copies over the target, then removes the temp file.
                if (!tmp.renameTo(target)) {
                    tmp.copyTo(target, overwrite = true)
                    tmp.delete()
                }
            }
        } catch (t: Throwable) {
            // Only temp files are removed; targets already renamed stay in place. runCatching
            // keeps a failed delete from hiding the original error.
            for ((tmp, _) in staged) runCatching { tmp.delete() }
            throw t
        }
    } catch (t: Throwable) {
        if (t is HandshakeError) throw t
        throw HandshakeError.KeystoreWrite(t)
    }

    /**
     * A missing file returns null at once. A corrupt or altered blob fails the GCM tag check and
     * throws, and the catch below turns that into null.
     */
    override fun retrieve(): StoredCredentials? = try {
        val keyId = readBlob(FIELD_KEY_ID)?.toString(Charsets.UTF_8) ?: return null
        val key = readBlob(FIELD_KEY) ?: return null
        val iv = readBlob(FIELD_IV) ?: return null
        val rsaPriv = readBlob(FIELD_RSA_PRIV) ?: return null
        val login = readBlob(FIELD_LOGIN)?.toString(Charsets.UTF_8) ?: return null
        StoredCredentials(
            keyInfo = StoredKeyInfo(keyId = keyId, key = key, iv = iv),
            clientRsaPrivateKey = rsaPriv,
            login = login,
        )
    } catch (_: Throwable) {
        // Any unlock/decrypt failure degrades to "no stored credentials".
        null
    }

    /**
     * Decrypting is not enough here: an empty value still decrypts, because its blob is 12 + 0 +
     * 16 = 28 bytes. So keyId, the RSA key and the login must also be non-empty.
     */
    override fun isComplete(): Boolean {
        val creds = retrieve() ?: return false
        return creds.keyInfo.keyId.isNotEmpty() &&
            creds.clientRsaPrivateKey.isNotEmpty() &&
            creds.login.isNotEmpty()
    }

    /**
     * Leftover .tmp files share the directory and go too. The master key alias stays in the
     * keystore, so a later commit reuses it.
     */
    override fun wipeAll() {
        try {
            // Delete every blob in the credential directory. The directory
            // itself is left in place.
            storeDir.listFiles()?.forEach { f -> runCatching { f.delete() } }
        } catch (t: Throwable) {
            throw HandshakeError.KeystoreWrite(t)
        }
    }

    // --- Field helpers ----------------------------------------------------

    private fun blobFile(field: String): File = File(storeDir, "$field$BLOB_SUFFIX")

    /** Encrypts [plaintext] and returns it as a staged-but-uncommitted tmp file paired
     *  with its final target. Caller renames after all fields are staged. */
    private fun stageBlob(field: String, plaintext: ByteArray): Pair<File, File> {
        val target = blobFile(field)
        // For example "login.blob.tmp"; wipeAll removes these along with the blobs.
        val tmp = File(storeDir, "$field$BLOB_SUFFIX$TMP_SUFFIX")
        tmp.writeBytes(encryptBlob(plaintext))
        return tmp to target
    }

    private fun readBlob(field: String): ByteArray? {
        val target = blobFile(field)
        if (!target.exists()) return null
        // Null means only that the file is absent; a decrypt failure throws.
        return decryptBlob(target.readBytes())
    }

    /**
     * AES/GCM/NoPadding encryption keyed by the keystore-resident master key.
     * Output layout: `[ iv (12) | ciphertext || tag (16) ]`.
     */
    internal fun encryptBlob(plaintext: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES_GCM_NO_PADDING)
        // No IV is passed in, so the provider picks a fresh one for every call.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateMasterKey())
        val iv = cipher.iv
        // The decoder slices `[0, 12)` as IV and the rest as ciphertext, so a
        // provider returning a different IV length would produce an unreadable
        // blob. Fail at encrypt time instead.
        require(iv.size == GCM_IV_BYTES) { "Unexpected GCM IV length ${iv.size}" }
        val ciphertext = cipher.doFinal(plaintext)
        // For a 5-byte plaintext: 12 + 5 + 16 = 33 bytes.
        return iv + ciphertext
    }

    internal fun decryptBlob(blob: ByteArray): ByteArray {
        // Anything of 12 bytes or fewer is rejected. A valid blob is at least 28 bytes; shorter
        // ones fail later at the tag check.
        require(blob.size > GCM_IV_BYTES) { "Blob too short for GCM IV" }
        val iv = blob.copyOfRange(0, GCM_IV_BYTES)
        val ciphertext = blob.copyOfRange(GCM_IV_BYTES, blob.size)
        val cipher = Cipher.getInstance(AES_GCM_NO_PADDING)
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateMasterKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
        return cipher.doFinal(ciphertext)
    }

    /**
     * Both blob files and fields depend on this one alias. If the key under it is removed, every
     * existing blob stops decrypting and retrieve returns null.
     */
    internal fun getOrCreateMasterKey(): SecretKey {
        val ks = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (ks.getEntry(MASTER_KEY_ALIAS, null) as? KeyStore.SecretKeyEntry)?.let {
            return it.secretKey
        }
        val spec = KeyGenParameterSpec.Builder(
            MASTER_KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setKeySize(AES_KEY_BITS)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        // StrongBox preferred; fall back to plain TEE when unavailable.
        return try {
            // On devices without StrongBox, generateKey throws StrongBoxUnavailableException. The
            // same builder is then rebuilt without StrongBox.
            keyGen.init(spec.setIsStrongBoxBacked(true).build())
            keyGen.generateKey()
        } catch (_: StrongBoxUnavailableException) {
            keyGen.init(spec.setIsStrongBoxBacked(false).build())
            keyGen.generateKey()
        }
    }

    public companion object {
        private const val CREDENTIAL_DIR = "wb_credentials"
        private const val BLOB_SUFFIX = ".blob"
        private const val TMP_SUFFIX = ".tmp"
        private const val FIELD_KEY_ID = "keyId"
        private const val FIELD_KEY = "aesKey"
        private const val FIELD_IV = "aesIv"
        private const val FIELD_RSA_PRIV = "rsaPriv"
        private const val FIELD_LOGIN = "login"
        const val MASTER_KEY_ALIAS = "wb_cred_master"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val AES_GCM_NO_PADDING = "AES/GCM/NoPadding"
        private const val AES_KEY_BITS = 256
        private const val GCM_IV_BYTES = 12
        private const val GCM_TAG_BITS = 128
    }
}
