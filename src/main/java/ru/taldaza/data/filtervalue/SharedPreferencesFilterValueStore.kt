package ru.taldaza.data.filtervalue

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterValueStore
import timber.log.Timber

/**
 * SharedPreferences-backed [FilterValueStore].
 *
 * Filter sets are stored per list as a JSON blob. On decode failure we
 * log and return an empty `List<Filter>` — the user gets a blank filter
 * pane, never a crash; the persisted blob is overwritten on the next save.
 *
 * [reset] uses `commit()` (not `apply()`) so the removal is synchronously
 * durable before returning.
 */
@Singleton
public class SharedPreferencesFilterValueStore @Inject constructor(
    @ApplicationContext private val context: Context,
) : FilterValueStore {

    /**
     * Lazy so the prefs file is not opened until first use, which keeps construction cheap when
     * the singleton is injected.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * ignoreUnknownKeys lets a blob with fields that no Filter declares still decode instead of
     * dropping the whole set; encodeDefaults writes default-valued properties too.
     */
    private val json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        // sealed-hierarchy discriminator
        classDiscriminator = "type"
    }

    private val listSerializer = ListSerializer(Filter.serializer())

    override fun load(list: ListName): List<Filter> {
        // A list that was never saved, or was cleared by reset, loads as an empty list.
        val raw = prefs.getString(keyOf(list), null) ?: return emptyList()
        return runCatching {
            json.decodeFromString(listSerializer, raw)
        }.onFailure { throwable ->
            // Decode failure — log and return an empty list. The persisted
            // blob gets overwritten on the next save.
            Timber.tag(LOG_TAG).w(
                throwable,
                "FilterValueStore.load(%s) JSON decode failed — falling back to empty filter set (persisted blob ignored)",
                list,
            )
        }.getOrDefault(emptyList())
    }

    override fun save(filters: List<Filter>, list: ListName) {
        // Strip empty filters before encoding so they never reach the
        // persisted state.
        val visible = filters.filterNot { it.isEmpty }
        val encoded = json.encodeToString(listSerializer, visible)
        // apply() writes to disk asynchronously, but a load() right after save() already sees the
        // new value from memory.
        prefs.edit().putString(keyOf(list), encoded).apply()
    }

    override fun observe(list: ListName): Flow<List<Filter>> = callbackFlow {
        // SharedPreferences emits on `OnSharedPreferenceChangeListener`
        // for every mutation — we filter for our key and re-load.
        // The current value is emitted first so a collector sees the
        // right state without waiting for the next mutation.
        trySend(load(list))
        val key = keyOf(list)
        // SharedPreferences holds listeners weakly. This local, captured by awaitClose, keeps the
        // listener reachable until the flow is closed.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (changedKey == key) {
                // Runs on the thread that delivers change callbacks. trySend drops the value if
                // the channel buffer is full.
                trySend(load(list))
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    /**
     * Only the clients and companies filter keys are removed; any other list's filters survive.
     */
    override fun reset() {
        // `commit()` so the wipe is synchronously durable before returning.
        prefs.edit()
            .remove(keyOf(ListName.CLIENTS_FILTER))
            .remove(keyOf(ListName.COMPANIES_FILTER))
            .commit()
    }

    /**
     * A list whose raw value is "x" is stored under "filters.x".
     */
    private fun keyOf(list: ListName): String = "filters.${list.raw}"

    public companion object {
        public const val PREFS_NAME: String = "ru.taldaza.app.filters"
        private const val LOG_TAG = "FilterValueStore"
    }
}
