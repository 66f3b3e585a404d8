package ru.taldaza.presentations.crypto

/**
 * Идентификатор файла и его контрольная сумма — одна запись, из которых
 * [HashOfHashes] складывает hoh.
 */
data class PresentationFileHashEntry(
    val id: String,
    val checksum: String,
)
