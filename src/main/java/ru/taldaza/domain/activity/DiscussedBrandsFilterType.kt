/*
 * Maps integer codes 1 to 3 to brand filter modes; fromRaw returns null for unknown codes.
 */
package ru.taldaza.domain.activity

enum class DiscussedBrandsFilterType(val raw: Int) {
    ALL(1),
    WORKING_BRAND(2),
    WORKING_BRAND_CLIENT_SPEC(3);

    companion object {
        fun fromRaw(raw: Int): DiscussedBrandsFilterType? =
            DiscussedBrandsFilterType.values().firstOrNull { it.raw == raw }
    }
}
