/*
 * Overlays four server-provided settings on the fixed configuration: support email, CC list,
 * background sync interval and synced entity names. They are read from the ServerSettings table,
 * validated, and used when present, while every other value comes straight from the wrapped
 * provider. The first access to an overlaid property reads the table and caches the result.
 * reload() re-reads the table, replaces the cache and pushes a snapshot to observe() collectors
 * only when it differs from the last one emitted. The cache and lastEmitted are shared between
 * threads under one lock.
 */
package ru.taldaza.data.appconfig

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onSubscription
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.AppConfigSnapshot
import ru.taldaza.domain.AppTab
import ru.taldaza.domain.AppTheme
import ru.taldaza.domain.FeatureFlags

/**
 * [AppConfigProvider] that overlays `ServerSettings` rows on [supportEmail],
 * [supportEmailCC], [backgroundSyncInterval] and [backgroundSyncEntities] and
 * delegates every other member to the supplied [wrapped] provider.
 *
 * Values read from the database are cached in [cache]. [reload] re-reads the
 * four `ServerSettings` rows and emits a fresh [AppConfigSnapshot] through
 * [observe] when it differs from the last emitted one.
 *
 * When the driver cannot be obtained or the query fails, every field falls
 * back to the wrapped value. When [logger] is non-null, one breadcrumb per
 * field records whether its value came from the database or the fallback.
 */
@Singleton
class ServerSettingsAppConfigProvider internal constructor(
    private val wrapped: HardcodedAppConfigProvider,
    private val driverProvider: () -> SqlDriver?,
    private val logger: DiagnosticLogger? = null,
) : AppConfigProvider {

    /**
     * Builds the driver lambda for injection; holder.get() runs before the driver is read, and an
     * exception from either becomes null, which sends every overlaid field to its fallback.
     */
    @Inject
    constructor(
        wrapped: HardcodedAppConfigProvider,
        opener: SqlDelightDatabaseOpener,
        holder: WhiteboxDatabaseHolder,
        logger: DiagnosticLogger,
    ) : this(
        wrapped = wrapped,
        driverProvider = {
            kotlin.runCatching {
                holder.get()
                opener.guardedDriver
            }.getOrNull()
        },
        logger = logger,
    )

    override val brandName: String get() = wrapped.brandName
    override val appTitle: String get() = wrapped.appTitle
    override val tabsEnabled: Set<AppTab> get() = wrapped.tabsEnabled
    override val defaultTheme: AppTheme get() = wrapped.defaultTheme
    override val featureFlags: FeatureFlags get() = wrapped.featureFlags
    override val supportReportEndpoint: String get() = wrapped.supportReportEndpoint
    override val gatewayHost: String get() = wrapped.gatewayHost
    override val networkObfuscationEnabled: Boolean get() = wrapped.networkObfuscationEnabled

    /**
     * Each access goes through dbValues(), so only the first one queries the database; a failed
     * read caches all-null values, and the fallback then persists until reload() is called.
     */
    override val supportEmail: String get() = dbValues().supportEmail ?: wrapped.supportEmail
    override val supportEmailCC: List<String> get() = dbValues().supportEmailCC ?: wrapped.supportEmailCC
    override val backgroundSyncInterval: Int get() = dbValues().backgroundSyncInterval ?: wrapped.backgroundSyncInterval
    override val backgroundSyncEntities: Set<String> get() = dbValues().backgroundSyncEntities ?: wrapped.backgroundSyncEntities

    /**
     * With replay 0, a new collector receives only the snapshot taken in its own onSubscription
     * block; the 16-slot buffer lets tryEmit in reload() return without suspending while
     * collectors lag.
     */
    private val updates = MutableSharedFlow<AppConfigSnapshot>(replay = 0, extraBufferCapacity = 16)
    private var cache: DbValues? = null
    private val lock = Any()

    override fun observe(): Flow<AppConfigSnapshot> = flow {
        // The collector subscribes to reload() emissions before the first snapshot is taken, and
        // then receives every later emission.
        emitAll(
            updates.onSubscription {
                // Recording this snapshot as lastEmitted means a later reload() that yields equal
                // values does not emit a duplicate; each new subscription overwrites it.
                val snapshot = currentSnapshot()
                synchronized(lock) { lastEmitted = snapshot }
                emit(snapshot)
            },
        )
    }

    /**
     * Written and read only inside synchronized(lock), and compared with != so that only changed
     * snapshots are emitted.
     */
    private var lastEmitted: AppConfigSnapshot? = null

    /**
     * Re-read the four `ServerSettings` rows and emit a new snapshot
     * through [observe] when the value differs from the last emitted
     * snapshot. Safe to call from any thread.
     */
    fun reload() {
        // The query runs outside the lock, so a slow database does not block property reads that
        // hit the cache.
        val values = readFromDatabase()
        synchronized(lock) { cache = values }
        // Built after the cache is replaced, so the overlaid getters inside currentSnapshot() see
        // the new values.
        val snapshot = currentSnapshot()
        val changed = synchronized(lock) {
            val prev = lastEmitted
            if (prev != snapshot) {
                lastEmitted = snapshot
                true
            } else {
                false
            }
        }
        if (changed) {
            // tryEmit does not suspend, so reload() can be called outside a coroutine; with no
            // collectors the snapshot is dropped, though lastEmitted already records it.
            updates.tryEmit(snapshot)
        }
    }

    /**
     * The cache check and the fill are separate lock sections, so concurrent first calls may each
     * query and log breadcrumbs; the value stored last stays cached.
     */
    private fun dbValues(): DbValues {
        synchronized(lock) {
            cache?.let { return it }
        }
        val values = readFromDatabase()
        synchronized(lock) { cache = values }
        return values
    }

    private fun readFromDatabase(): DbValues {
        val values = fetchValues()
        emitBreadcrumbs(values)
        return values
    }

    private fun fetchValues(): DbValues {
        // The lambda is wrapped in runCatching, so a throwing provider, like a null driver, yields
        // all-null values.
        val driver = runCatching { driverProvider() }.getOrNull() ?: return DbValues()
        val rows = mutableListOf<Pair<Long, String>>()
        runCatching {
            driver.executeQuery(
                identifier = null,
                sql = "SELECT \"Code\", \"Data\" FROM \"ServerSettings\" " +
                    "WHERE \"Code\" IN (?, ?, ?, ?)",
                mapper = { cursor ->
                    while (cursor.next().value) {
                        // Rows whose Code or Data is null are skipped rather than failing the
                        // whole read.
                        val code = cursor.getLong(0) ?: continue
                        val data = cursor.getString(1) ?: continue
                        rows.add(code to data)
                    }
                    QueryResult.Value(Unit)
                },
                parameters = 4,
                binders = {
                    bindLong(0, CODE_SUPPORT_EMAIL)
                    bindLong(1, CODE_SUPPORT_EMAIL_CC)
                    bindLong(2, CODE_BACKGROUND_SYNC_INTERVAL)
                    bindLong(3, CODE_BACKGROUND_SYNC_ENTITIES)
                },
            ).value
        }.getOrElse {
            // Any query failure discards rows already collected and returns all-null values, so no
            // partial result is used.
            return DbValues()
        }
        return parse(rows)
    }

    private fun parse(rows: List<Pair<Long, String>>): DbValues {
        // Starts all-null; each usable row fills one field, and a later row with the same code
        // overwrites an earlier one.
        var v = DbValues()
        for ((code, data) in rows) {
            when (code) {
                CODE_SUPPORT_EMAIL -> {
                    val trimmed = data.trim()
                    // A blank value keeps the field null, so the wrapped email is used.
                    if (trimmed.isNotEmpty()) v = v.copy(supportEmail = trimmed)
                }
                CODE_SUPPORT_EMAIL_CC -> {
                    val list = data.commaSplit()
                    if (list.isNotEmpty()) v = v.copy(supportEmailCC = list)
                }
                CODE_BACKGROUND_SYNC_INTERVAL -> {
                    // Only positive integers are accepted: " 15 " gives 15, while "0", "-5" or
                    // "abc" leave it null and the wrapped interval applies.
                    data.trim().toIntOrNull()?.takeIf { it > 0 }?.let {
                        v = v.copy(backgroundSyncInterval = it)
                    }
                }
                CODE_BACKGROUND_SYNC_ENTITIES -> {
                    val list = data.commaSplit()
                    if (list.isNotEmpty()) v = v.copy(backgroundSyncEntities = list.toSet())
                }
            }
        }
        return v
    }

    /**
     * Example: "a, ,b," becomes [a, b]; ", ," becomes an empty list, which callers treat as
     * absent.
     */
    private fun String.commaSplit(): List<String> =
        split(",").map { it.trim() }.filter { it.isNotEmpty() }

    private fun emitBreadcrumbs(values: DbValues) {
        // Breadcrumbs are skipped when no logger is given, which is possible only through the
        // internal constructor.
        val l = logger ?: return
        listOf(
            "supportEmail" to (values.supportEmail != null),
            "supportEmailCC" to (values.supportEmailCC != null),
            "backgroundSyncInterval" to (values.backgroundSyncInterval != null),
            "backgroundSyncEntities" to (values.backgroundSyncEntities != null),
        ).forEach { (field, fromDb) ->
            l.info(
                message = "appconfig.read",
                tag = "AppConfig",
                metadata = mapOf("field" to field, "source" to if (fromDb) "db" else "fallback"),
            )
        }
    }

    /**
     * Null in any field means the row was missing or unusable; an all-null instance is the result
     * of every failed read.
     */
    private data class DbValues(
        val supportEmail: String? = null,
        val supportEmailCC: List<String>? = null,
        val backgroundSyncInterval: Int? = null,
        val backgroundSyncEntities: Set<String>? = null,
    )

    /**
     * Codes bound, in this order, to the four placeholders of the IN clause in fetchValues() and
     * matched again in parse().
     */
    companion object {
        private const val CODE_SUPPORT_EMAIL: Long = 90036L
        private const val CODE_SUPPORT_EMAIL_CC: Long = 90310L
        private const val CODE_BACKGROUND_SYNC_INTERVAL: Long = 90186L
        private const val CODE_BACKGROUND_SYNC_ENTITIES: Long = 90187L
    }
}
