/*
 * Shrinks a log file that has grown past a high mark by keeping only its newest bytes.
 * trimIfNeeded starts LOW_WATER_BYTES before the end, moves forward to just past the next newline,
 * copies the rest to a sibling .tmp file, syncs it, then moves it over the original.
 */
package ru.taldaza.diagnostics

import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Утилита обрезки файла журнала до заданного лимита. Срезает старую часть файла,
 * оставляя актуальные записи.
 */
object LogFileTrimmer {

    /**
     * Trimming starts only above 25 MiB, and at most 20 MiB is kept, which leaves a 5 MiB gap
     * before the next trim.
     */
    const val HIGH_WATER_BYTES: Long = 25L * 1024 * 1024
    const val LOW_WATER_BYTES: Long = 20L * 1024 * 1024

    /**
     * Обрезает файл, если его размер превышает [HIGH_WATER_BYTES]: оставляет последние
     * [LOW_WATER_BYTES] байт, выравнивая начало файла до ближайшего перевода строки, чтобы
     * не оставлять обрезанную запись.
     *
     * @param file Файл журнала.
     */
    fun trimIfNeeded(file: File) {
        if (!file.exists()) return
        val size = file.length()
        if (size <= HIGH_WATER_BYTES) return

        // Example: a 26 MiB file gives a targetStart of 6 MiB, so the search for a newline begins
        // there.
        val targetStart = size - LOW_WATER_BYTES
        var alignedStart = targetStart

        RandomAccessFile(file, "r").use { raf ->
            raf.seek(targetStart)
            val buffer = ByteArray(4096)
            var found = false
            while (!found) {
                val n = raf.read(buffer)
                if (n <= 0) break
                for (i in 0 until n) {
                    if (buffer[i] == '\n'.code.toByte()) {
                        // alignedStart already holds the offset of this buffer's first byte, so
                        // adding i + 1 moves it just past the newline.
                        alignedStart = alignedStart + i + 1
                        found = true
                        break
                    }
                }
                if (!found) {
                    alignedStart += n
                }
            }
            if (!found) {
                // With no newline after targetStart there is no whole record to keep, so the file
                // ends up empty.
                alignedStart = size
            }
        }

        val tmp = File(file.parentFile, file.name + ".tmp")
        if (alignedStart < size) {
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(alignedStart)
                val keepLen = size - alignedStart
                tmp.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var remaining: Long = keepLen
                    while (remaining > 0) {
                        val toRead = minOf(buffer.size.toLong(), remaining).toInt()
                        val n = raf.read(buffer, 0, toRead)
                        if (n <= 0) break
                        out.write(buffer, 0, n)
                        remaining -= n
                    }
                    out.flush()
                    // Forces the copied bytes to disk before the move makes them the log.
                    out.fd.sync()
                }
            }
        } else {
            tmp.writeBytes(ByteArray(0))
        }
        // Replaces the log in one step; ATOMIC_MOVE throws if the filesystem cannot move the file
        // atomically.
        Files.move(
            tmp.toPath(),
            file.toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING,
        )
    }
}
