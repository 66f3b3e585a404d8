package ru.taldaza.domain.companycard

/** Company-card write commands. */
interface CompanyCardWriting {
    /** Executes direct field updates. */
    suspend fun updateDirectFields(companyID: Long, changes: List<CompanyDirectFieldChange>)

    /** Creates a new company and returns its server identifier. */
    suspend fun createCompany(draft: CompanyCardDraft): Long

    /** Creates a company plus change-request items. */
    suspend fun createCompanyWithChangeRequest(
        draft: CompanyCardDraft,
        changeRequestItems: List<CompanyChangeRequestItem>,
        note: String?,
        crStatusReasonId: Int?,
    ): Long

    /** Creates a change request and returns its identifier. */
    suspend fun createChangeRequest(
        kind: CompanyChangeRequestKind,
        companyID: Long?,
        original: CompanyCard,
        items: List<CompanyChangeRequestItem>,
        note: String?,
        crStatusReasonId: Int?,
    ): Long
}
