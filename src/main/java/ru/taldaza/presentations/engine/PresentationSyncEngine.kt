package ru.taldaza.presentations.engine

import app.cash.sqldelight.db.SqlDriver
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.network.crypto.AESCipher
import ru.taldaza.network.crypto.Hasher
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.network.crypto.JavaxAESCipher
import ru.taldaza.presentations.catalog.PresentationCatalog
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.PresentationFileStore
import ru.taldaza.presentations.storage.PresentationManifestStore
import ru.taldaza.presentations.transport.PresentationTransport

/**
 * By default a usableSpace of 0 is reported as null (unknown) rather than as a full volume.
 */
public class PresentationSyncEngine(
    private val transport: PresentationTransport,
    private val credentialStore: SecureCredentialStore,
    private val syncBaseProvider: suspend () -> String,
    private val databaseOpener: () -> PresentationDatabaseBootstrap.Result,
    /** Storage root; presentation files live in its "presentations" subdirectory. */
    private val directory: File,
    private val configuration: PresentationSyncConfiguration = PresentationSyncConfiguration(),
    private val hasher: Hasher = JavaMessageDigestHasher(),
    private val aesCipher: AESCipher = JavaxAESCipher(),
    /** Free bytes on the storage volume, or null when unknown. */
    private val availableDiskCapacity: (File) -> Long? = { dir ->
        dir.usableSpace.takeIf { it > 0L }
    },
    private val logger: DiagnosticLogger? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private companion object {
        const val LOG_TAG = "Presentations"
        const val STALE_RESUME_RETRY_MULTIPLIER = 3
    }
    private var cachedDriver: SqlDriver? = null

    // Serializes sync cycles: a concurrent run waits for the current one.
    private val cycleMutex = Mutex()

    private val dbMutex = Mutex()

    private val store: PresentationManifestStore = PresentationManifestStore()
    private val fileStore: PresentationFileStore = PresentationFileStore(File(directory, "presentations"))
    private val catalog: PresentationCatalog = PresentationCatalog()

    // Emitting never suspends: with 64 extra slots and DROP_OLDEST, a slow collector loses the
    // oldest buffered states. A replay of 1 hands each new subscriber the latest state.
    private val progressFlow = MutableSharedFlow<PresentationSyncState>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    // Read-only view: callers can collect but not emit.
    public val progress: Flow<PresentationSyncState> = progressFlow.asSharedFlow()

    // The lock is taken before switching to ioDispatcher, so a second caller suspends until the
    // running cycle returns. Queued calls then run one after another, each doing a full cycle.
    public suspend fun run(): PresentationSyncResult = cycleMutex.withLock {
        withContext(ioDispatcher) {
            logger?.info("presentations.cycle.start", LOG_TAG, emptyMap())
            runCycle()
        }
    }

}
