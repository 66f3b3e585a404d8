package ru.taldaza.domain.companycard

/** Company-card reads. */
interface CompanyCardReading {
    /** Loads the full read-only company card. */
    suspend fun loadCard(companyID: Long): CompanyCard?

    /** Returns the pending change request for the card. */
    suspend fun pendingChangeRequest(companyID: Long): PendingCompanyChangeRequest?

    /** Returns activity counters for the company. */
    suspend fun activityStats(companyID: Long): CompanyActivityStats

    /** Returns recent company visits. */
    suspend fun recentVisits(
        companyID: Long,
        limit: Int,
    ): List<CompanyVisit>

    /** Returns the clients of the company. */
    suspend fun clients(companyID: Long): List<CompanyClient>

    /** Reads one reference table for card editing. */
    suspend fun references(table: CompanyReferenceTable): List<CompanyReference>
}
