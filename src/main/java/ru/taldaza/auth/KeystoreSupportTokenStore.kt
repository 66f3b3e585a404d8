/*
 * Keeps one support token encrypted on disk under an AES-256-GCM key held in the Android Keystore.
 * setToken encrypts the UTF-8 bytes through encryptBlob, writes them to a temporary file and moves
 * it onto the token file, while token reads that file back through decryptBlob. Both paths get the
 * key from getOrCreateMasterKey, which creates it on first use under an alias separate from the
 * credential store's. Read failures of any kind come back as a null token, but write failures
 * reach the caller.
 */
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
import ru.taldaza.core.security.SupportTokenStore

/**
 * Android Keystore-backed [SupportTokenStore]. The support token is encrypted at rest
 * under an AES/GCM/NoPadding master key held in the Android Keystore.
 */
public class KeystoreSupportTokenStore(
    context: Context,
    private val storeDir: File = File(context.filesDir, SUPPORT_DIR),
) : SupportTokenStore {

    init {
        if (!storeDir.exists()) storeDir.mkdirs()
    }

    private val tokenFile: File
        get() = File(storeDir, "$FIELD_TOKEN$BLOB_SUFFIX")

    /**
     * Returns null when the file is absent, when decryption or the GCM tag check throws
     * (runCatching catches it), or when the decoded text is empty, so a blank stored token reads
     * the same as none.
     */
    override fun token(): String? = runCatching {
        if (!tokenFile.exists()) return@runCatching null
        val plain = decryptBlob(tokenFile.readBytes())
        String(plain, Charsets.UTF_8).takeIf { it.isNotEmpty() }
    }.getOrNull()

    override fun setToken(token: String) {
        val tmp = File(storeDir, "$FIELD_TOKEN$BLOB_SUFFIX$TMP_SUFFIX")
        // Writing to the temp name first leaves the previous token file untouched if encryption or
        // the write fails; these exceptions are not caught here.
        tmp.writeBytes(encryptBlob(token.toByteArray(Charsets.UTF_8)))
        // When the rename fails, the temp bytes are copied over the target and the temp file is
        // then removed.
        if (!tmp.renameTo(tokenFile)) {
            tmp.copyTo(tokenFile, overwrite = true)
            tmp.delete()
        }
    }

    override fun clear() {
        // A missing file or a failed delete is ignored; the master key stays, so a later setToken
        // reuses it.
        runCatching { tokenFile.delete() }
    }

    internal fun encryptBlob(plaintext: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES_GCM_NO_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateMasterKey())
        val iv = cipher.iv
        require(iv.size == GCM_IV_BYTES) { "Unexpected GCM IV length ${iv.size}" }
        val ciphertext = cipher.doFinal(plaintext)
        // A 5-byte token yields 12 + 5 + 16 = 33 bytes, since doFinal appends the 16-byte tag
        // after the ciphertext.
        return iv + ciphertext
    }

    internal fun decryptBlob(blob: ByteArray): ByteArray {
        // A blob of 12 bytes or fewer cannot hold both the IV and the tag, so it is rejected
        // before the cipher runs.
        require(blob.size > GCM_IV_BYTES) { "Blob too short for GCM IV" }
        val iv = blob.copyOfRange(0, GCM_IV_BYTES)
        val ciphertext = blob.copyOfRange(GCM_IV_BYTES, blob.size)
        val cipher = Cipher.getInstance(AES_GCM_NO_PADDING)
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateMasterKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
        return cipher.doFinal(ciphertext)
    }

    internal fun getOrCreateMasterKey(): SecretKey {
        // load(null) opens the Android Keystore, and an existing secret-key entry under the alias
        // is reused so earlier blobs stay decryptable.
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
            keyGen.init(spec.setIsStrongBoxBacked(true).build())
            keyGen.generateKey()
        } catch (_: StrongBoxUnavailableException) {
            keyGen.init(spec.setIsStrongBoxBacked(false).build())
            keyGen.generateKey()
        }
    }

    public companion object {
        private const val SUPPORT_DIR = "wb_support"
        private const val BLOB_SUFFIX = ".blob"
        private const val TMP_SUFFIX = ".tmp"
        private const val FIELD_TOKEN = "supportToken"
        const val MASTER_KEY_ALIAS = "wb_support_master"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val AES_GCM_NO_PADDING = "AES/GCM/NoPadding"
        private const val AES_KEY_BITS = 256
        private const val GCM_IV_BYTES = 12
        private const val GCM_TAG_BITS = 128
    }
}
