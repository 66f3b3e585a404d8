package ru.taldaza.presentations.crypto

import java.util.Base64
import ru.taldaza.network.crypto.Hasher

/**
 * Подсчёт хэша от хэшей (hoh) файлов презентации.
 *
 * 1. Сериализовать `[{"Id":"…","Checksum":"…"},…]` — `Id` в первую очередь,
 *    двоеточие/запятая без пробелов, ключи ровно с таким регистром и порядком.
 *    Пустой список -> пустая строка.
 * 2. SHA-256 UTF-8 сериализации, затем стандартный Base64.
 */
class HashOfHashes(private val hasher: Hasher) {

    /**
     * @param files строки файлов презентации (укладываются как есть, без
     *              переупорядочивания).
     * @return hoh в Base64.
     */
    fun compute(files: List<PresentationFileHashEntry>): String {
        val canonical = hohInput(files)
        return Base64.getEncoder().encodeToString(hasher.sha256(canonical.toByteArray(Charsets.UTF_8)))
    }

    companion object {
        /** Сериализация списка, от которой берётся хэш. */
        fun hohInput(files: List<PresentationFileHashEntry>): String {
            // An empty list hashes the empty string, not "[]".
            if (files.isEmpty()) return ""
            return buildString {
                append('[')
                // Example: one entry with id "a" and checksum "b" serializes to
                // [{"Id":"a","Checksum":"b"}]. Any change in key order or spacing changes every
                // hoh.
                files.forEachIndexed { index, file ->
                    if (index > 0) append(',')
                    append("{\"Id\":\"")
                    append(file.id) // без экранирования
                    append("\",\"Checksum\":\"")
                    append(file.checksum)
                    append("\"}")
                }
                append(']')
            }
        }
    }
}
