/*
 * Tallies from presentation file verification.
 */
package ru.taldaza.sync.registry

data class VerifyPresentationCounts(
    val totalCount: Int,
    val correctCount: Int,
    val wrongHashCount: Int,
    val absentCount: Int,
) {
    /**
     * Only the total and correct counts decide this. For example, 10 total and 9 correct is not
     * ok.
     */
    val isOk: Boolean
        get() = totalCount == correctCount
}
