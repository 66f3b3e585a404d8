package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.taldaza.domain.activity.ActivityCardSection
import ru.taldaza.domain.companycard.CompanyCardSection
import ru.taldaza.domain.companycard.CompanySectionVisibilityContext
import ru.taldaza.domain.companycard.CompanySectionVisibilityResolver
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider

/**
 * State holder for the activity card.
 */
@HiltViewModel(assistedFactory = ActivityCardViewModel.Factory::class)
public class ActivityCardViewModel @AssistedInject constructor(
    @Assisted private val mode: ActivityCardMode,
    @Assisted private val postponedSeed: PostponedActivitySeed?,
    private val settingsProvider: SettingsProfileProvider,
) : ViewModel() {

    private var companyID: Long? = null

    /**
     * Start and end are equal until a time is set.
     */
    private var startTime: LocalDateTime = LocalDateTime.now()

    private var endTime: LocalDateTime = LocalDateTime.now()

    private var allCompanies: List<Company> = emptyList()

    /** Client catalog row: client id and name with its company and contact. */
    private data class ClientCatalogEntry(
        val id: Long,
        val name: String,
        val companyID: Long?,
        val contactID: Long?,
        val companyName: String?,
    )

    private fun pharmacyCardSectionVisible(visibleSections: Set<ActivityCardSection>): Boolean {
        if (ActivityCardSection.PHARMACY_CARD !in visibleSections) return false
        if (sessionActivityID() == null) return false
        val companyID = companyID ?: return false
        // If the company is not in allCompanies, the resolver gets a null type name.
        val typeName = allCompanies.firstOrNull { it.id == companyID }?.companyTypeName
        val context = CompanySectionVisibilityContext.from(settingsProvider.profile.companyCard)
        return CompanySectionVisibilityResolver.sections(typeName, context)
            .contains(CompanyCardSection.PHARMACY)
    }

    /**
     * Applies the "HH:MM" `start` / `end` values configured for [typeName] in the profile's
     * activity card times to the date of [startTime]. Missing or unreadable values keep
     * the current [startTime] and [endTime].
     */
    private fun applyDefaultTimes(typeName: String?) {
        if (typeName == null) return
        val byType = settingsProvider.profile.activity.card.times.defaultByType
        val values = (byType as? JsonObject)?.get(typeName)?.jsonObject ?: return
        // Both clocks land on the start date, so "09:00"/"18:00" give a same-day range.
        val today = startTime.toLocalDate()
        // runCatching makes a non-primitive value (object or array) count as missing. A JSON null
        // reads as the text "null", which applyClock rejects.
        val start = runCatching { values["start"]?.jsonPrimitive?.content }.getOrNull()
        val end = runCatching { values["end"]?.jsonPrimitive?.content }.getOrNull()
        // Start and end apply independently, so a bad "start" can leave the old start alongside a
        // new end.
        applyClock(start, today)?.let { startTime = it }
        applyClock(end, today)?.let { endTime = it }
    }

    /**
     * Parse "HH:MM" and combine with [day]. Null unless the input is two integers split by ':'.
     */
    private fun applyClock(hhmm: String?, day: LocalDate): LocalDateTime? {
        if (hhmm == null) return null
        val parts = hhmm.split(":")
        // Seconds are rejected: "09:30:00" splits into three parts.
        if (parts.size != 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        // LocalTime.of only accepts hours 0..23 and minutes 0..59.
        return LocalDateTime.of(day, LocalTime.of(h, m))
    }

    public companion object {
        /**
         * Only minute precision is kept, so format followed by parse drops seconds and nanos.
         */
        private val FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

        /**
         * Returns null for any text that is not exactly this pattern, such as an hour without a
         * leading zero.
         */
        public fun parse(s: String): LocalDateTime? = try {
            LocalDateTime.parse(s, FORMATTER)
        } catch (_: Throwable) {
            null
        }

        public fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }

    @AssistedFactory
    public interface Factory {
        public fun create(
            mode: ActivityCardMode,
            postponedSeed: PostponedActivitySeed?,
        ): ActivityCardViewModel
    }
}
