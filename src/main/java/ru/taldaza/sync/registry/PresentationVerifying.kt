/*
 * Contract for checking presentation files and returning counts; implementations may throw I/O,
 * digest-algorithm or database bootstrap errors.
 */
package ru.taldaza.sync.registry

import java.io.IOException
import java.security.NoSuchAlgorithmException
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrapError

public interface PresentationVerifying {
    @Throws(IOException::class, NoSuchAlgorithmException::class, PresentationDatabaseBootstrapError::class)
    public fun verifyPresentationFiles(): VerifyPresentationCounts
}
