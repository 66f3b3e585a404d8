/*
 * Bundles every input list for contact aggregation into one immutable value; the lists are kept as
 * given, with no check that ids agree across them.
 */
package ru.taldaza.domain.contacts

data class ContactAggregationInput(
    val clients: List<ContactClientInput>,
    val companies: List<ContactCompanyInput>,
    val primaryCompanies: List<ContactPrimaryCompanyInput>,
    val targets: List<ContactTargetInput>,
    val academicDegrees: List<ContactReferenceInput>,
    val academicStatuses: List<ContactReferenceInput>,
    val contacts: List<ContactRecordInput>,
    val quizzes: List<ContactQuizCatalogInput>,
    val clientQuizAnswers: List<ContactQuizAnswerInput>,
    val contactQuizAnswers: List<ContactQuizAnswerInput>,
    val activities: List<ContactActivityInput>,
    val activityLinks: List<ContactActivityLinkInput>
)
