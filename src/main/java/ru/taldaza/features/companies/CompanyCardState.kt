/*
 * Holds everything a company card screen shows as one immutable value: mode and optional company
 * ID, the load state, the saved card beside an editable draft, reference lists keyed by table,
 * clients, activity stats, visits and quiz data, plus save, banner, modal and change-request flags
 * and the booleans gating save, create, delete, edit and add.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.companycard.CompanyActivityStats
import ru.taldaza.domain.companycard.CompanyCard
import ru.taldaza.domain.companycard.CompanyCardDraft
import ru.taldaza.domain.companycard.CompanyCardField
import ru.taldaza.domain.companycard.CompanyCardSection
import ru.taldaza.domain.companycard.CompanyClient
import ru.taldaza.domain.companycard.CompanyFieldRoute
import ru.taldaza.domain.companycard.CompanyReference
import ru.taldaza.domain.companycard.CompanyReferenceTable
import ru.taldaza.domain.companycard.CompanyRequiredField
import ru.taldaza.domain.companycard.CompanyVisit
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsSummary
import ru.taldaza.domain.quiz.QuizDescriptor

/**
 * As a data class it gets copy(), so each update yields a new instance with untouched fields
 * carried over, and equality compares every field, collections included. The lists, sets and maps
 * are non-null and may be empty; pendingByField can hold a key whose value is null.
 */
public data class CompanyCardState(
    val mode: CompanyCardMode,
    val companyID: Long?,
    val loadState: CompanyCardLoadState,
    val card: CompanyCard?,
    val draft: CompanyCardDraft,
    val references: Map<CompanyReferenceTable, List<CompanyReference>>,
    val clients: List<CompanyClient>,
    val activityStats: CompanyActivityStats?,
    val recentVisits: List<CompanyVisit>,
    val saveState: CompanyCardSaveState,
    val hasSaveError: Boolean,
    val successBanner: CompanyCardSuccessBanner?,
    val showDeleteModal: Boolean,
    val changeComment: String,
    val reasonSection: CompanyReasonSection?,
    val commentHidden: Boolean,
    val confirmEnabled: Boolean,
    val applicableQuizzes: List<QuizDescriptor>,
    val quizFilledById: Map<Long, Boolean>,
    val dynamicsSummary: PharmacyDynamicsSummary?,
    val visibleSections: Set<CompanyCardSection>,
    val missingRequiredFields: Set<CompanyRequiredField>,
    val requiredFields: Set<CompanyRequiredField>,
    val fieldRoutes: Map<CompanyCardField, CompanyFieldRoute>,
    val changeRequestActive: Boolean,
    val changeModal: CompanyChangeModal?,
    val canSave: Boolean,
    val canCreate: Boolean,
    val canDelete: Boolean,
    val editDisabled: Boolean,
    val addDisabled: Boolean,
    val creatableTypeOptions: List<CompanyReference>,
    val createPharmacyBlocked: Boolean,
    val pendingByField: Map<String, String?>,
    val hasPendingChangeRequest: Boolean,
)
