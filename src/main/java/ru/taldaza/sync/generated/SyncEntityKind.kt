package ru.taldaza.sync.generated

/**
 * Kind of a sync entity; [raw] is its string form.
 */
enum class SyncEntityKind(val raw: String) {
    /**
     * Each raw value is the constant's name in lower case.
     */
    REFERENCE("reference"),
    MUTABLE("mutable"),
}
