package ru.taldaza.features.quiz

import java.io.ByteArrayInputStream
import java.io.File
import java.util.Base64
import java.util.UUID
import java.util.zip.ZipInputStream

object QuizBundleUnpacker {

    sealed class UnpackException(message: String) : Exception(message) {
        object InvalidArchive : UnpackException("invalid archive")
        object MissingIndex : UnpackException("missing index.html")
        object CommitFailed : UnpackException("atomic commit (rename) failed")
    }

    fun cacheRoot(cacheDir: File) = File(cacheDir, "quizzes")

    fun webRoot(cacheDir: File, quizId: Long) = File(cacheRoot(cacheDir), quizId.toString())

    /**
     * Распаковывает ZIP-блоб в кэш. Атомарно: распаковка во временную
     * директорию, а затем единственный [File.renameTo] в итоговое имя.
     * При любой ошибке временная директория удаляется целиком, и итоговой
     * папки не появляется — никаких «полу-распакованных» папок.
     * Идемпотентно: если итоговый `cacheRoot/<quizId>/` уже существует,
     * возвращается он же, без повторной распаковки.
     */
    fun unpack(blob: ByteArray, cacheDir: File, quizId: Long): File {
        val finalDir = webRoot(cacheDir, quizId)
        if (finalDir.exists()) return finalDir

        val root = cacheRoot(cacheDir)
        root.mkdirs()
        // The random suffix gives each call its own temp dir, so concurrent unpacks of the same
        // quizId never write into each other's files.
        val tmpDir = File(root, "$quizId.tmp-${UUID.randomUUID()}")
        if (tmpDir.exists()) tmpDir.deleteRecursively()
        tmpDir.mkdirs()

        try {
            // Entry targets are compared against the canonical path because names containing ".."
            // only resolve to their real location after canonicalization.
            val canonicalRoot = tmpDir.canonicalFile
            try {
                val zipBytes = normalizedZipBytes(blob)
                ZipInputStream(ByteArrayInputStream(zipBytes)).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        // Backslashes are treated as separators so archives built on Windows
                        // unpack into subfolders and still go through the guard below.
                        val name = entry.name.replace('\\', '/')
                        // Entries under "__MACOSX/" are skipped and never written.
                        if (!name.startsWith("__MACOSX/")) {
                            val target = File(tmpDir, name).canonicalFile
                            // Path traversal guard: target обязан остаться внутри tmpDir.
                            if (target.path == canonicalRoot.path ||
                                target.path.startsWith(canonicalRoot.path + File.separator)
                            ) {
                                // Entries that resolve outside tmpDir are skipped silently rather
                                // than failing the whole archive.
                                if (!entry.isDirectory) {
                                    target.parentFile?.mkdirs()
                                    target.outputStream().use { zip.copyTo(it) }
                                } else {
                                    target.mkdirs()
                                }
                            }
                        }
                        zip.closeEntry()
                        entry = zip.nextEntry
                    }
                }
            } catch (e: Exception) {
                // Any failure while reading or writing, including disk errors, is reported as
                // InvalidArchive, and the cause is dropped.
                throw UnpackException.InvalidArchive
            }

            if (!File(tmpDir, "index.html").exists()) {
                throw UnpackException.MissingIndex
            }

            // If the rename fails but finalDir now exists, another call committed first; its
            // folder is returned and this temp dir is removed below.
            if (!tmpDir.renameTo(finalDir) && !finalDir.exists()) {
                throw UnpackException.CommitFailed
            }
        } finally {
            // This runs on success as well, but after a successful rename tmpDir no longer exists.
            if (tmpDir.exists()) tmpDir.deleteRecursively()
        }
        return finalDir
    }

    private val zipLocalFileHeaderSignature = byteArrayOf(0x50, 0x4B, 0x03, 0x04) // "PK\x03\x04"

    /**
     * Если байты уже начинаются с сигнатуры "PK\x03\x04", это ZIP, и он
     * возвращается как есть. Иначе блоб декодируется как base64; если это
     * не base64, возвращается исходный блоб.
     */
    internal fun normalizedZipBytes(blob: ByteArray): ByteArray {
        // Blobs shorter than four bytes cannot match and go straight to base64 decoding.
        val isAlreadyZip = blob.size >= zipLocalFileHeaderSignature.size &&
            zipLocalFileHeaderSignature.indices.all { blob[it] == zipLocalFileHeaderSignature[it] }
        if (isAlreadyZip) return blob
        return try {
            // MIME-декодер, не строгий: допускает base64 с переносами строк.
            Base64.getMimeDecoder().decode(String(blob, Charsets.US_ASCII))
        } catch (e: IllegalArgumentException) {
            // Input that is not base64 is passed through unchanged, so a bad blob fails later in
            // unpack instead of here.
            blob
        }
    }
}
