package ru.taldaza.domain.repository

import ru.taldaza.domain.activity.DiscussedBrandsFilterType
import ru.taldaza.domain.entity.BrandOption

/**
 * clientID is nullable, so brands can be requested without naming a client.
 */
interface BrandReading {
    /**
     * Список марок, обсуждаемых на визитах, отфильтрованный по [filterType]
     * (с учётом клиента [clientID]).
     */
    suspend fun loadBrands(
        filterType: DiscussedBrandsFilterType,
        clientID: Long?,
    ): List<BrandOption>
}
