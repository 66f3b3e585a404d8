package ru.taldaza.app.sync

import android.content.Context
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.presentations.engine.PresentationVerifier
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.sync.registry.PresentationVerifying
import ru.taldaza.sync.registry.VerifyPresentationCounts

/**
 * The server's "verify presentation files" command: hashes every installed presentation file
 * under the app's files directory against the manifest and reports the counts.
 */
class AppPresentationVerifier(private val context: Context) : PresentationVerifying {
    override fun verifyPresentationFiles(): VerifyPresentationCounts {
        val counts = PresentationVerifier.verify(context.filesDir, JavaMessageDigestHasher()) {
            PresentationDatabaseBootstrap.open(context)
        }
        return VerifyPresentationCounts(counts.totalCount, counts.correctCount, counts.wrongHashCount, counts.absentCount)
    }
}
