package ru.taldaza.diagnostics

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Запись строк журнала в файл с синхронизацией записи через Mutex.
 *
 * Каждое добавление ([append]) захватывает мьютекс и дозаписывает строку
 * и перевод строки с принудительным flush.
 */
class LogFileWriter(val file: File) {

    private val mutex = Mutex()
    private val writer: BufferedWriter

    init {
        file.parentFile?.mkdirs()
        if (!file.exists()) {
            file.createNewFile()
        }
        // Append mode keeps existing content and adds writes at the end.
        val out = FileOutputStream(file, true)
        // UTF-8 is explicit, so the encoding does not depend on the platform default.
        writer = BufferedWriter(OutputStreamWriter(out, StandardCharsets.UTF_8))
    }

    /** Записывает строку [line] и завершает её переводом строки. */
    suspend fun append(line: String) {
        // The mutex keeps concurrent appends from interleaving. Each flush pushes the line out
        // before the lock is released.
        mutex.withLock {
            writer.write(line)
            writer.newLine()
            writer.flush()
        }
    }

    /** Блокирующая версия [append] для синхронных вызовов. */
    @Throws(InterruptedException::class)
    fun appendBlocking(line: String) {
        // Blocks the calling thread until the mutex is free and the line is written.
        runBlocking { append(line) }
    }

}
