package ru.taldaza.supportreport

/**
 * Single sealed parent для upload-failure категорий. Sealed class позволяет
 * exhaustive `when` на Kotlin side без else-fallback.
 */
sealed class ReportUploadException(message: String) : Exception(message) {

    /**
     * HTTP 417 — backend signature rejection. Terminal failure.
     */
    object SignatureRejected : ReportUploadException(
        "HTTP 417 — backend rejected signature (terminal)",
    )

    /**
     * Ответ сервера не удалось разобрать.
     */
    class InvalidResponse(message: String) : ReportUploadException(message)
}
