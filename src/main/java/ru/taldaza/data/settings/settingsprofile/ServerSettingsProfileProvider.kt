/*
 * Builds the settings profile by taking the profile from the wrapped provider and overlaying
 * per-domain JSON rows read from the `ServerSettings` table. `profile` and `reload` both go
 * through `loadProfile`, which gets a driver, runs one query in `fetchRows`, and passes the
 * code-to-JSON map to `mergedProfile`; there, `mergeDomain` decodes and merges each domain with
 * its overlay codec. `cache` and `lastEmitted` are shared state guarded by `lock`. `reload`
 * refreshes the cache and pushes the result into the `updates` flow, and `observe` starts each
 * subscriber with a snapshot of the current profile.
 */
package ru.taldaza.data.settings.settingsprofile

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.serialization.json.Json
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.domain.settingsprofile.ActivitySettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.AppSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.CalendarSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.ChangeRequestSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.ClientCardSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.CompanyCardSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.ContactCardSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.DiscussionsSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.ExternalServicesSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.FlutterSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.GpsSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.InteractionMapSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.KnowledgeBaseSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.MarketingSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.PharmacyCardSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.PhotoSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.PresentationsSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.PromoSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.QuizzesSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.ReportsSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.SettingsDomainCode
import ru.taldaza.domain.settingsprofile.SettingsProfile
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.settingsprofile.SyncSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.TimeSettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.UISettingsOverlayCodec
import ru.taldaza.domain.settingsprofile.VoipSettingsOverlayCodec

/**
 * Провайдер [SettingsProfile], поверх зашитого каталога читающий оверлеи из БД
 * (таблица `ServerSettings`, `Code` = стабильный код домена `2000xx`, `Data` = TEXT-JSON).
 *
 * Связка: `код домена → чтение из ServerSettings → разбор JSON → мёрдж поверх дефолтов зашитого каталога`.
 *
 * Если БД недоступна — отдаём настройки из зашитого каталога без ошибки. Строка с битым JSON
 * логируется. После [reload] провайдер пере-эмитит профиль только при реальном изменении.
 */
@Singleton
class ServerSettingsProfileProvider internal constructor(
    private val wrapped: SettingsProfileProvider,
    private val driverProvider: () -> SqlDriver?,
    private val logger: DiagnosticLogger? = null,
) : SettingsProfileProvider {

    /**
     * The injected constructor builds the driver lambda from the database holder and opener. It
     * calls `holder.get()` before reading `opener.guardedDriver`, and any exception from either
     * becomes a null driver, so `loadProfile` falls back to the wrapped profile instead of
     * throwing.
     */
    @Inject
    constructor(
        wrapped: BundledSettingsProfileProvider,
        opener: SqlDelightDatabaseOpener,
        holder: WhiteboxDatabaseHolder,
        logger: DiagnosticLogger,
    ) : this(
        wrapped = wrapped,
        driverProvider = { kotlin.runCatching { holder.get(); opener.guardedDriver }.getOrNull() },
        logger = logger,
    )

    /**
     * One shared parser for every domain's decoder; `ignoreUnknownKeys` lets stored JSON carry
     * fields the overlay classes do not declare without making the decode fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Guards both `cache` and `lastEmitted`, so `reload` can read and update them together as one
     * step.
     */
    private val lock = Any()

    /**
     * Holds the last resolved profile. It is filled lazily by the `profile` getter and overwritten
     * on every `reload`. A failed query leaves it unset in the getter, so the next read queries
     * the database again.
     */
    private var cache: SettingsProfile? = null

    /**
     * The profile a subscriber most recently saw. `reload` compares against it to decide whether
     * to emit, and every new `observe` subscription resets it to its own snapshot.
     */
    private var lastEmitted: SettingsProfile? = null

    /**
     * With replay 0, a profile emitted while nobody is collecting is dropped; late subscribers get
     * their starting value from the snapshot in `observe` instead. The 16-slot buffer lets
     * `reload` call the non-suspending `tryEmit`.
     */
    private val updates = MutableSharedFlow<SettingsProfile>(
        replay = 0,
        extraBufferCapacity = 16,
    )

    // Кэшируется только профиль, успешно прочитанный из БД.
    override val profile: SettingsProfile
        get() = synchronized(lock) { cache }
            ?: loadProfile().profile?.also { loaded -> synchronized(lock) { cache = loaded } }
            ?: wrapped.profile

    /**
     * Each collector first receives the current profile and then every profile that `reload` emits
     * afterwards.
     */
    override fun observe(): Flow<SettingsProfile> = updates.onSubscription {
        // Reading `profile` here may trigger the first database load if the cache is still empty.
        val snapshot = profile
        // Recording the snapshot means a following `reload` that produces an equal profile emits
        // nothing, because this subscriber has already seen that value.
        synchronized(lock) { lastEmitted = snapshot }
        emit(snapshot)
        // The collector is subscribed to `updates` before the snapshot is taken, so it also
        // receives profiles emitted by `reload` calls made while the snapshot is read.
    }

    /**
     * Перечитывает профиль, кладёт его в кэш и эмитит в [observe]-поток
     * только при изменении.
     */
    fun reload() {
        // The database is read outside the lock, so a slow query does not block readers of
        // `profile`.
        val loaded = loadProfile()
        val fresh = loaded.profile
        // Taken before the lock so that the wrapped provider is never called while `lock` is held.
        val fallback = wrapped.profile
        var effective = fallback
        // Choosing the effective profile, caching it and comparing it with `lastEmitted` all
        // happen under one lock, so two concurrent reloads cannot both judge the same profile as
        // new.
        val changed = synchronized(lock) {
            // A failed query (`fresh == null`) keeps the previously cached profile; only when
            // nothing is cached does the wrapped profile apply. For example, a failed reload after
            // a successful one leaves the cache unchanged, and `changed` stays false.
            effective = fresh ?: cache ?: fallback
            cache = effective
            val prev = lastEmitted
            // Equality is checked with `==`, so an unchanged profile read again from the database
            // is not emitted a second time.
            if (prev == effective) false else { lastEmitted = effective; true }
        }
        // The emit happens outside the lock. `effective` is the value assigned inside the block.
        if (changed) updates.tryEmit(effective)
    }

    /**
     * Returns the wrapped profile when no driver is available, null when the query throws, and the
     * merged profile otherwise; callers treat null as "keep what you had".
     */
    private fun loadProfile(): LoadResult {
        val bundled = wrapped.profile
        // Exceptions from the driver lambda are also caught, so a custom provider passed to the
        // internal constructor cannot break profile reads.
        val driver = runCatching { driverProvider() }.getOrNull() ?: return LoadResult(bundled)
        val overlays = runCatching { fetchRows(driver) }
            .getOrElse {
                // Only the query failure is logged; a missing driver silently yields the wrapped
                // profile.
                logDbError()
                return LoadResult(null)
            }
        return LoadResult(mergedProfile(bundled, overlays))
    }

    /**
     * Читает все доменные строки из `ServerSettings` единым запросом `IN (...)`
     * и складывает их в карту «код → JSON»; удалённые строки пропускаются.
     */
    private fun fetchRows(driver: SqlDriver): Map<Int, String> {
        // Every known domain code is queried at once, one placeholder per code.
        val codes = SettingsDomainCode.allDomains
        // Produces "?, ?, ?" with as many entries as there are codes; the binders below fill them
        // in the same order.
        val placeholders = codes.joinToString(", ") { "?" }
        val result = mutableMapOf<Int, String>()
        // The mapper walks the whole cursor inside `executeQuery`, and `.value` takes the
        // synchronous result, so `result` is complete when the call returns.
        driver.executeQuery(
            identifier = null,
            sql = """SELECT "Code", "Data" FROM "ServerSettings" WHERE "Code" IN ($placeholders) AND "IsDeleted" = 0""",
            mapper = { cursor ->
                while (cursor.next().value) {
                    // Rows whose `Code` or `Data` is NULL are skipped rather than failing the
                    // whole read.
                    val code = cursor.getLong(0)?.toInt() ?: continue
                    val data = cursor.getString(1) ?: continue
                    // If the table held two live rows with the same code, the one read later would
                    // replace the earlier.
                    result[code] = data
                }
                QueryResult.Value(Unit)
            },
            parameters = codes.size,
            binders = { codes.forEachIndexed { idx, code -> bindLong(idx, code.toLong()) } },
        ).value
        return result
    }

    /**
     * Мёрдж 24 доменов оверлеев поверх дефолтов зашитого каталога.
     *
     * Каждый `mergeDomain` получает числовой код домена `2000xx`, дефолт из `bundled`,
     * функцию парсинга и мёрджер.
     */
    private fun mergedProfile(
        bundled: SettingsProfile,
        rows: Map<Int, String>,
    ): SettingsProfile = bundled.copy(
        activity = mergeDomain(
            code = SettingsDomainCode.ACTIVITY,
            rows = rows,
            bundled = bundled.activity,
            decode = ActivitySettingsOverlayCodec::decode,
            merge = ActivitySettingsOverlayCodec::merge,
        ),
        calendar = mergeDomain(
            code = SettingsDomainCode.CALENDAR,
            rows = rows,
            bundled = bundled.calendar,
            decode = CalendarSettingsOverlayCodec::decode,
            merge = CalendarSettingsOverlayCodec::merge,
        ),
        discussions = mergeDomain(
            code = SettingsDomainCode.DISCUSSIONS,
            rows = rows,
            bundled = bundled.discussions,
            decode = DiscussionsSettingsOverlayCodec::decode,
            merge = DiscussionsSettingsOverlayCodec::merge,
        ),
        quizzes = mergeDomain(
            code = SettingsDomainCode.QUIZZES,
            rows = rows,
            bundled = bundled.quizzes,
            decode = QuizzesSettingsOverlayCodec::decode,
            merge = QuizzesSettingsOverlayCodec::merge,
        ),
        clientCard = mergeDomain(
            code = SettingsDomainCode.CLIENT_CARD,
            rows = rows,
            bundled = bundled.clientCard,
            decode = ClientCardSettingsOverlayCodec::decode,
            merge = ClientCardSettingsOverlayCodec::merge,
        ),
        contactCard = mergeDomain(
            code = SettingsDomainCode.CONTACT_CARD,
            rows = rows,
            bundled = bundled.contactCard,
            decode = ContactCardSettingsOverlayCodec::decode,
            merge = ContactCardSettingsOverlayCodec::merge,
        ),
        companyCard = mergeDomain(
            code = SettingsDomainCode.COMPANY_CARD,
            rows = rows,
            bundled = bundled.companyCard,
            decode = CompanyCardSettingsOverlayCodec::decode,
            merge = CompanyCardSettingsOverlayCodec::merge,
        ),
        pharmacyCard = mergeDomain(
            code = SettingsDomainCode.PHARMACY_CARD,
            rows = rows,
            bundled = bundled.pharmacyCard,
            decode = PharmacyCardSettingsOverlayCodec::decode,
            merge = PharmacyCardSettingsOverlayCodec::merge,
        ),
        app = mergeDomain(
            code = SettingsDomainCode.APP,
            rows = rows,
            bundled = bundled.app,
            decode = AppSettingsOverlayCodec::decode,
            merge = AppSettingsOverlayCodec::merge,
        ),
        voip = mergeDomain(
            code = SettingsDomainCode.VOIP,
            rows = rows,
            bundled = bundled.voip,
            decode = VoipSettingsOverlayCodec::decode,
            merge = VoipSettingsOverlayCodec::merge,
        ),
        ui = mergeDomain(
            code = SettingsDomainCode.UI,
            rows = rows,
            bundled = bundled.ui,
            decode = UISettingsOverlayCodec::decode,
            merge = UISettingsOverlayCodec::merge,
        ),
        externalServices = mergeDomain(
            code = SettingsDomainCode.EXTERNAL_SERVICES,
            rows = rows,
            bundled = bundled.externalServices,
            decode = ExternalServicesSettingsOverlayCodec::decode,
            merge = ExternalServicesSettingsOverlayCodec::merge,
        ),
        presentations = mergeDomain(
            code = SettingsDomainCode.PRESENTATIONS,
            rows = rows,
            bundled = bundled.presentations,
            decode = PresentationsSettingsOverlayCodec::decode,
            merge = PresentationsSettingsOverlayCodec::merge,
        ),
        gps = mergeDomain(
            code = SettingsDomainCode.GPS,
            rows = rows,
            bundled = bundled.gps,
            decode = GpsSettingsOverlayCodec::decode,
            merge = GpsSettingsOverlayCodec::merge,
        ),
        sync = mergeDomain(
            code = SettingsDomainCode.SYNC,
            rows = rows,
            bundled = bundled.sync,
            decode = SyncSettingsOverlayCodec::decode,
            merge = SyncSettingsOverlayCodec::merge,
        ),
        changeRequest = mergeDomain(
            code = SettingsDomainCode.CHANGE_REQUEST,
            rows = rows,
            bundled = bundled.changeRequest,
            decode = ChangeRequestSettingsOverlayCodec::decode,
            merge = ChangeRequestSettingsOverlayCodec::merge,
        ),
        time = mergeDomain(
            code = SettingsDomainCode.TIME,
            rows = rows,
            bundled = bundled.time,
            decode = TimeSettingsOverlayCodec::decode,
            merge = TimeSettingsOverlayCodec::merge,
        ),
        flutter = mergeDomain(
            code = SettingsDomainCode.FLUTTER,
            rows = rows,
            bundled = bundled.flutter,
            decode = FlutterSettingsOverlayCodec::decode,
            merge = FlutterSettingsOverlayCodec::merge,
        ),
        promo = mergeDomain(
            code = SettingsDomainCode.PROMO,
            rows = rows,
            bundled = bundled.promo,
            decode = PromoSettingsOverlayCodec::decode,
            merge = PromoSettingsOverlayCodec::merge,
        ),
        reports = mergeDomain(
            code = SettingsDomainCode.REPORTS,
            rows = rows,
            bundled = bundled.reports,
            decode = ReportsSettingsOverlayCodec::decode,
            merge = ReportsSettingsOverlayCodec::merge,
        ),
        marketing = mergeDomain(
            code = SettingsDomainCode.MARKETING,
            rows = rows,
            bundled = bundled.marketing,
            decode = MarketingSettingsOverlayCodec::decode,
            merge = MarketingSettingsOverlayCodec::merge,
        ),
        knowledgeBase = mergeDomain(
            code = SettingsDomainCode.KNOWLEDGE_BASE,
            rows = rows,
            bundled = bundled.knowledgeBase,
            decode = KnowledgeBaseSettingsOverlayCodec::decode,
            merge = KnowledgeBaseSettingsOverlayCodec::merge,
        ),
        photo = mergeDomain(
            code = SettingsDomainCode.PHOTO,
            rows = rows,
            bundled = bundled.photo,
            decode = PhotoSettingsOverlayCodec::decode,
            merge = PhotoSettingsOverlayCodec::merge,
        ),
        interactionMap = mergeDomain(
            code = SettingsDomainCode.INTERACTION_MAP,
            rows = rows,
            bundled = bundled.interactionMap,
            decode = InteractionMapSettingsOverlayCodec::decode,
            merge = InteractionMapSettingsOverlayCodec::merge,
        ),
    )

    /**
     * Applies one domain's overlay. With no row for `code`, the wrapped value is returned
     * untouched and neither `decode` nor `merge` runs. With a row, `merge` is called even when
     * decoding returned null, so each codec decides what a missing overlay means.
     */
    private fun <O, D> mergeDomain(
        code: Int,
        rows: Map<Int, String>,
        bundled: D,
        decode: (Json, String) -> O?,
        merge: (D, O?) -> D,
    ): D {
        val raw = rows[code] ?: return bundled
        val overlay = decode(json, raw)
        // A blank `Data` string that decodes to null is treated as an empty overlay and not
        // logged. Non-blank text that decodes to null, such as malformed JSON, is reported with
        // its domain code.
        if (overlay == null && raw.isNotBlank()) logBrokenDomain(code)
        return merge(bundled, overlay)
    }

    /**
     * Wraps the nullable result so that null stands for a failed database query, while a missing
     * driver is carried as the wrapped profile.
     */
    private data class LoadResult(
        val profile: SettingsProfile?,
    )

    /**
     * `logger` is null when the internal constructor is used without one, and then nothing is
     * logged.
     */
    private fun logDbError() {
        logger?.warn("settingsprofile.read.dbError", "SettingsProfile")
    }

    /**
     * Only the numeric code and a fixed reason are logged, not the raw JSON of the row.
     */
    private fun logBrokenDomain(code: Int) {
        logger?.warn("settingsprofile.decode.fallback", "SettingsProfile",
            mapOf("code" to code, "reason" to "decode-failed"))
    }
}
