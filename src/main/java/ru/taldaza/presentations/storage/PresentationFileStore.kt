/*
 * Keeps a live site tree in rootDir/web and builds its next version in rootDir/web_tmp, then swaps
 * the new tree in. prepareTempWeb seeds web_tmp from web and does not overwrite files already
 * there. writePart, copyFile, restoreFromLiveWeb and removeFiles then edit web_tmp, and each path
 * is checked so that it cannot resolve outside that directory. deploy clears the journal flag,
 * syncs web_tmp, renames web to web_old and web_tmp to web, and sets the flag again.
 * recoverIfNeeded completes or undoes an interrupted swap, based on which directories exist.
 */
package ru.taldaza.presentations.storage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

class PresentationFileStore(
    val rootDir: File,
    private val fileSyncer: (File) -> Unit = ::forceFsync,
) {
    /**
     * These are rebuilt from rootDir on every access, so each directory name is fixed relative to
     * rootDir.
     */
    val webDir: File get() = File(rootDir, "web")
    val webTmpDir: File get() = File(rootDir, "web_tmp")
    val webOldDir: File get() = File(rootDir, "web_old")

    @Throws(IOException::class, PresentationFileStoreError.TempWebMissing::class)
    fun prepareTempWeb() {
        if (!webTmpDir.exists()) webTmpDir.mkdirs()
        // Files already in web_tmp take precedence over their copies in web, so calling this again
        // keeps earlier writes.
        copyWebToTempWeb()
    }

    @Throws(IOException::class, PresentationFileStoreError.TempWebMissing::class)
    fun copyWebToTempWeb() {
        if (!webTmpDir.exists()) throw PresentationFileStoreError.TempWebMissing()
        // With no live site, web_tmp stays as it is.
        if (!webDir.exists()) return
        copyTreeSkippingExisting(webDir, webTmpDir)
    }

    @Throws(
        IOException::class,
        PresentationFileStoreError.PathOutsideSandbox::class,
        PresentationFileStoreError.TempWebMissing::class,
    )
    /**
     * Part 0 creates or truncates the file, and any other number appends. For example, parts 0, 1
     * and 2 of 10 bytes each give a 30-byte file, and sending part 0 again resets it to 10 bytes.
     */
    fun writePart(relativePath: String, number: Int, data: ByteArray) {
        if (!webTmpDir.exists()) throw PresentationFileStoreError.TempWebMissing()
        val target = resolveInsideTempWeb(relativePath)
        target.parentFile?.let { if (!it.exists()) it.mkdirs() }
        if (number == 0) {
            target.writeBytes(data)
        } else {
            FileOutputStream(target, true).use { it.write(data) }
        }
    }

    @Throws(PresentationFileStoreError.TempWebMissing::class)
    fun fsyncTempWeb() {
        if (!webTmpDir.exists()) throw PresentationFileStoreError.TempWebMissing()
        // Only regular files are passed to fileSyncer; directories are walked but not synced.
        webTmpDir.walkTopDown().filter { it.isFile }.forEach { fileSyncer(it) }
    }

    /**
     * If web_tmp exists, a deploy may have stopped before its last rename, so web_tmp is synced
     * and swapped in. If web is missing but web_old exists, the stop fell between the two renames,
     * so web_old is moved back. Otherwise any leftover web_old is deleted. Every branch that
     * completes ends with the journal marked deployed.
     */
    fun recoverIfNeeded(journal: PresentationDeployJournal) {
        if (webTmpDir.exists()) {
            fsyncTempWeb()
            performSwap()
        } else if (!webDir.exists() && webOldDir.exists()) {
            Files.move(webOldDir.toPath(), webDir.toPath(), StandardCopyOption.ATOMIC_MOVE)
        } else {
            webOldDir.deleteRecursively()
        }
        journal.setDeployed(true)
    }

    @Throws(IOException::class, PresentationFileStoreError.TempWebMissing::class)
    fun deploy(journal: PresentationDeployJournal) {
        if (!webTmpDir.exists()) throw PresentationFileStoreError.TempWebMissing()
        // If fsyncTempWeb or performSwap throws, the flag stays false.
        journal.setDeployed(false)
        fsyncTempWeb()
        performSwap()
        journal.setDeployed(true)
    }

    @Throws(
        IOException::class,
        PresentationFileStoreError.PathOutsideSandbox::class,
        PresentationFileStoreError.TempWebMissing::class,
    )
    fun copyFile(from: String, to: String) {
        if (!webTmpDir.exists()) throw PresentationFileStoreError.TempWebMissing()
        val src = resolveInsideTempWeb(from)
        val dst = resolveInsideTempWeb(to)
        dst.parentFile?.let { if (!it.exists()) it.mkdirs() }
        // File.copyTo without overwrite fails when the destination exists, so an existing
        // destination is deleted first.
        if (dst.exists()) dst.delete()
        src.copyTo(dst)
    }

    @Throws(IOException::class, PresentationFileStoreError.PathOutsideSandbox::class)
    fun removeFiles(relativePaths: List<String>) {
        for (relativePath in relativePaths) {
            val target = resolveInsideTempWeb(relativePath)
            // Paths that do not exist are skipped. A non-empty directory is not removed, because
            // File.delete fails on it and its result is ignored.
            if (target.exists()) target.delete()
        }
    }

    @Throws(IOException::class)
    private fun performSwap() {
        // The old tree from an earlier run is cleared so that web can be renamed onto that name.
        if (webOldDir.exists()) webOldDir.deleteRecursively()
        if (webDir.exists()) {
            Files.move(webDir.toPath(), webOldDir.toPath(), StandardCopyOption.ATOMIC_MOVE)
        }
        // Between the two atomic renames, only web_old holds the live site; this is the state that
        // recoverIfNeeded restores.
        Files.move(webTmpDir.toPath(), webDir.toPath(), StandardCopyOption.ATOMIC_MOVE)
        if (webOldDir.exists()) webOldDir.deleteRecursively()
    }

    @Throws(IOException::class, PresentationFileStoreError.PathOutsideSandbox::class)
    private fun resolveInsideTempWeb(relativePath: String): File {
        // Backslashes count as separators, so Windows-style paths get the same checks.
        val normalized = relativePath.replace('\\', '/')
        if (normalized.startsWith("/")) throw PresentationFileStoreError.PathOutsideSandbox(relativePath)
        val root = webTmpDir.canonicalFile
        val candidate = File(root, normalized).canonicalFile
        // The added separator also rejects sibling directories that share the prefix. With root
        // /r/web_tmp, "../web_tmp2/a" resolves to /r/web_tmp2/a and is rejected. Canonicalising
        // resolves "..", so "a/../../web/x" is rejected too.
        if (!candidate.path.startsWith(root.path + File.separator)) {
            throw PresentationFileStoreError.PathOutsideSandbox(relativePath)
        }
        return candidate
    }

    /**
     * Uses the same check as resolveInsideTempWeb, but against web, and returns null instead of
     * throwing.
     */
    private fun resolveInsideWebOrNull(relativePath: String): File? {
        val normalized = relativePath.replace('\\', '/')
        if (normalized.startsWith("/")) return null
        val root = webDir.canonicalFile
        val candidate = File(root, normalized).canonicalFile
        if (!candidate.path.startsWith(root.path + File.separator)) return null
        return candidate
    }

    private companion object {
        fun forceFsync(file: File) {
            java.io.RandomAccessFile(file, "rw").use { it.channel.force(true) }
        }
    }

    @Throws(IOException::class)
    private fun copyTreeSkippingExisting(source: File, target: File) {
        // listFiles returns null for something that is not a readable directory, and that branch
        // then ends silently.
        val children = source.listFiles() ?: return
        for (child in children) {
            val dst = File(target, child.name)
            if (child.isDirectory) {
                if (!dst.exists()) dst.mkdirs()
                copyTreeSkippingExisting(child, dst)
            } else {
                if (!dst.exists()) child.copyTo(dst)
            }
        }
    }

    /** Bytes of files under [webDir] that are not yet present in [webTmpDir]. */
    fun webBytesNotYetSeeded(): Long {
        if (!webDir.exists()) return 0L
        // Uses the same skip rule as copyTreeSkippingExisting. For example, web files of 100 and
        // 50 bytes, with only the first present in web_tmp, give 50.
        fun walk(src: File, dst: File): Long {
            var sum = 0L
            val children = src.listFiles() ?: return 0L
            for (child in children) {
                val to = File(dst, child.name)
                if (child.isDirectory) {
                    sum += walk(child, to)
                } else if (!to.exists()) {
                    sum += child.length()
                }
            }
            return sum
        }
        return walk(webDir, webTmpDir)
    }

    /** Removes in-progress `web_tmp`. */
    fun removeTempWeb() {
        if (webTmpDir.exists()) webTmpDir.deleteRecursively()
    }

    /**
     * Copies [relativePath] from the live [webDir] into [webTmpDir].
     * Returns false if [webDir] has no such file.
     */
    @Throws(
        IOException::class,
        PresentationFileStoreError.PathOutsideSandbox::class,
        PresentationFileStoreError.TempWebMissing::class,
    )
    fun restoreFromLiveWeb(relativePath: String): Boolean {
        if (!webTmpDir.exists()) throw PresentationFileStoreError.TempWebMissing()
        val target = resolveInsideTempWeb(relativePath)
        // A path that escapes web is reported as PathOutsideSandbox, even though it passed the
        // web_tmp check.
        val source = resolveInsideWebOrNull(relativePath)
            ?: throw PresentationFileStoreError.PathOutsideSandbox(relativePath)
        // A directory or a missing file gives false and leaves web_tmp unchanged.
        if (!source.isFile) return false
        target.parentFile?.let { if (!it.exists()) it.mkdirs() }
        if (target.exists()) target.delete()
        source.copyTo(target)
        return true
    }

    fun fileExistsInWeb(relativePath: String): Boolean =
        resolveInsideWebOrNull(relativePath)?.isFile ?: false
}
