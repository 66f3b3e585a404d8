package ru.taldaza.domain.activity

import java.util.Locale
import java.util.UUID

/**
 * Generator of planned presentation ShowIDs in the form `MAM-<UUID>` (uppercase).
 *
 * Pure domain.
 */
object PresentationActivityId {

    /** A fresh planned-activity ShowID: `MAM-<UUID uppercased>`. */
    fun makeShowId(): String =
        "MAM-${UUID.randomUUID().toString().uppercase(Locale.ROOT)}"
}
