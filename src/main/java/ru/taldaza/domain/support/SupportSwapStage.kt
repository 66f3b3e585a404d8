package ru.taldaza.domain.support

/**
 * Stage of a support-mode DB swap; [raw] is its stored form.
 * Unknown stored values map to [None].
 */
enum class SupportSwapStage(val raw: String) {
    None("none"),
    Swapping("swapping"),
    Restoring("restoring");

    companion object {
        /**
         * A null or unrecognized stored value falls back to None.
         */
        fun fromRaw(value: String?): SupportSwapStage =
            entries.firstOrNull { it.raw == value } ?: None
    }
}
