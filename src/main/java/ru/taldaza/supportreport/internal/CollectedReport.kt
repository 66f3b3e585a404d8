package ru.taldaza.supportreport.internal

// ── Internal carrier ──────────────────────────────────────────────────────────

data class CollectedReport(
    val metadata: ReportMetadata,
    val keyId: String?,
)
