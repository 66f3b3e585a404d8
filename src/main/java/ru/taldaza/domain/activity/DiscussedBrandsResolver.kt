/*
 * Picks the brand filter mode for a company and pairs brand options with saved discussion
 * percentages.
 */
package ru.taldaza.domain.activity

import ru.taldaza.domain.entity.BrandOption
import ru.taldaza.domain.entity.DiscussedBrand
import ru.taldaza.domain.entity.SavedDiscussionBrand

object DiscussedBrandsResolver {

    /**
     * For example, companyIsLpu with lpu 2 gives WORKING_BRAND, while an unknown code such as 7
     * falls back to ALL.
     */
    fun effectiveFilterType(
        companyIsLpu: Boolean,
        lpu: Int,
        others: Int
    ): DiscussedBrandsFilterType =
        DiscussedBrandsFilterType.fromRaw(if (companyIsLpu) lpu else others) ?: DiscussedBrandsFilterType.ALL

    fun merge(
        brands: List<BrandOption>,
        saved: List<SavedDiscussionBrand>
    ): List<DiscussedBrand> {
        // If saved entries repeat a brand ID, the last one wins.
        val byId = saved.associateBy({ it.brandID }, { it.percentage })
        // The output follows the order of the brand options. Brands with no saved entry get 0, and
        // saved entries for absent brands are dropped.
        return brands.map { b ->
            DiscussedBrand(
                b.id,
                b.name,
                byId[b.id] ?: 0
            )
        }
    }
}
