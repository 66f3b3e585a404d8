package ru.taldaza.presentations.engine

/** Счётчики проверки файлов презентации. **/
data class PresentationVerificationCounts(
    val totalCount: Int,
    val correctCount: Int,
    val wrongHashCount: Int,
    val absentCount: Int
) {
    /** Всё ли правильно: все файлы верные **/
    fun isOk(): Boolean {
        // The other counters are ignored; with zero files, 0 == 0 counts as ok.
        return totalCount == correctCount
    }
}
