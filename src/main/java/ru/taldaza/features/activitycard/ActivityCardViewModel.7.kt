package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.taldaza.domain.activity.ActivitySectionVisibilityResolver
import ru.taldaza.domain.activity.DiscussedBrandsResolver
import ru.taldaza.domain.activity.DiscussionFinishGate
import ru.taldaza.domain.entity.ActivityDiscussionBrandDraft
import ru.taldaza.domain.entity.BrandOption
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.DiscussedBrand
import ru.taldaza.domain.entity.SavedDiscussionBrand
import ru.taldaza.domain.repository.ActivityDiscussionReading
import ru.taldaza.domain.repository.BrandReading
import ru.taldaza.domain.settingsprofile.ActivityRole
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityDiscussionWriting

class ActivityCardViewModel(
    private val discussionWriting: ActivityDiscussionWriting,
    private val discussionReading: ActivityDiscussionReading,
    private val brandReading: BrandReading,
    private val settingsProvider: SettingsProfileProvider,
) : ViewModel() {
    companion object {
        // Returns null when the text does not match FORMATTER.
        fun parse(s: String): LocalDateTime? =
            runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }

    private var clientID: Long? = null
    private var companyID: Long? = null
    private var discussionActivityID: Long? = null
    private var selectedTypeName: String? = null
    private var pendingBrandStatJson: String? = null

    private var allCompanies: List<Company> = emptyList()
    private var discussedBrands: List<DiscussedBrand> = emptyList()
    private var savedDiscussions: List<SavedDiscussionBrand> = emptyList()
    private var candidateBrands: List<BrandOption> = emptyList()

    private val pendingPercentByBrand = HashMap<Long, Int>()

    suspend fun loadDiscussions() {
        val s = settingsProvider.getProfile().discussions
        val filterType = DiscussedBrandsResolver.effectiveFilterType(
            companyIsLpu(), s.brandsFilterTypeLpu, s.brandsFilterTypeOthers,
        )
        // A failed load leaves no candidates rather than failing the whole load.
        candidateBrands = runCatching { brandReading.loadBrands(filterType, clientID) }
            .getOrDefault(emptyList())
        // Without an activity ID the previous saved list is kept, not cleared.
        discussionActivityID?.let {
            // Takes a single snapshot of the stream rather than keeping it observed.
            savedDiscussions = runCatching { discussionReading.observe(it).first() }
                .getOrDefault(emptyList())
        }
        rebuildDiscussedBrands()
        // Statistics stay pending until at least one discussed brand exists, so a load that yields
        // no brands keeps them for a later load instead of dropping them.
        pendingBrandStatJson?.let {
            if (discussedBrands.isNotEmpty()) {
                pendingBrandStatJson = null
                applyBrandStatistics(it)
            }
        }
    }

    private fun rebuildDiscussedBrands() {
        discussedBrands = DiscussedBrandsResolver.merge(candidateBrands, savedDiscussions)
            .map { brand -> pendingPercentByBrand[brand.id]?.let { brand.copy(percentage = it) } ?: brand }
    }

    private fun discussionSum(): Int = discussedBrands.sumOf { it.percentage }

    fun setBrandPercentage(brandID: Long, percentage: Int) {
        pendingPercentByBrand[brandID] = percentage
        // A brand not in the current list is only remembered, and it shows up after the next
        // rebuild.
        discussedBrands = discussedBrands.map {
            if (it.id == brandID) it.copy(percentage = percentage) else it
        }
        publish()
    }

    private fun effectiveRole(): ActivityRole? =
        selectedTypeName?.let {
            ActivitySectionVisibilityResolver.effectiveRole(it, settingsProvider.getProfile().activity)
        }

    private fun canMarkCompletedNow(): Boolean {
        val a = settingsProvider.getProfile().activity
        val needed = a.card.discussion.needToBeFilled
        val enabled = selectedTypeName?.let {
            ActivitySectionVisibilityResolver.effectiveDiscussionsEnabled(it, a)
        } ?: false
        return DiscussionFinishGate.canFinish(needed, enabled, discussionSum())
    }

    private fun companyIsLpu(): Boolean {
        val id = companyID ?: return false
        // An unknown company gives an empty type name, which is treated as not LPU.
        val type = allCompanies.firstOrNull { it.id == id }?.companyTypeName ?: ""
        return type.contains("ЛПУ", ignoreCase = true)
    }

    private fun reloadDiscussionsAfterScopeChange(): Job =
        viewModelScope.launch {
            loadDiscussions()
            publish()
        }

    private suspend fun persistDiscussions(activityId: Long) {
        // A zero or negative percentage soft-deletes the saved row; only positive values are
        // upserted. HashMap order is unspecified, so writes run in no fixed order.
        for ((brandId, percent) in pendingPercentByBrand) {
            if (percent > 0) {
                discussionWriting.upsert(
                    ActivityDiscussionBrandDraft(activityId, brandId, percent, clientID, null)
                )
            } else {
                discussionWriting.softDelete(activityId, brandId)
            }
        }
    }

    fun startVisitAsync(onComplete: () -> Unit = {}): Job =
        viewModelScope.launch { startVisit(); onComplete() }

}
