package ru.taldaza.sync

/**
 * WBSync — модуль Sync IN (этап S3, скелет).
 */
object WBSync {

    /**
     * Compile-time constants: callers inline these values, so changes require recompiling them.
     */
    const val MODULE_VERSION = "S3-skeleton"
    const val MODULE_READY   = true

}
