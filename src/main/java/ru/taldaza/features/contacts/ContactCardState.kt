/*
 * Holds one immutable snapshot of what the contact card screen shows. It covers the mode, load and
 * save status, the edited draft beside its source, field visibility flags, the change modal and
 * its reason sections, validation errors, and lookup references.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.contactcard.ContactCardDraft
import ru.taldaza.domain.contactcard.ContactCardEditSource
import ru.taldaza.domain.contactcard.ContactReference
import ru.taldaza.domain.contactcard.ContactReferenceTable
import ru.taldaza.domain.contactcard.ContactSaveValidationError

/**
 * Flags such as canSave, canCreate and confirmEnabled are stored values, not computed here, so
 * each copy must set them itself. References defaults to an empty map, so callers may omit it.
 */
data class ContactCardState(
    val mode: ContactCardMode,
    val entryId: String?,
    val loadState: ContactCardLoadState,
    val source: ContactCardEditSource?,
    val draft: ContactCardDraft,
    val saveState: ContactCardSaveState,
    val hasSaveError: Boolean,
    val successBanner: ContactCardSuccessBanner?,
    val changeComment: String,
    val changeRequestActive: Boolean,
    val editDisabled: Boolean,
    val addDisabled: Boolean,
    val showGender: Boolean,
    val showOfficeNumber: Boolean,
    val showBirthday: Boolean,
    val showProfileSection: Boolean,
    val showTarget: Boolean,
    val showNotes: Boolean,
    val olOptions: List<String>,
    val changeModal: ContactChangeModal?,
    val reasonSections: List<ContactReasonSection>,
    val commentHidden: Boolean,
    val confirmEnabled: Boolean,
    val validationErrors: Set<ContactSaveValidationError>,
    val canSave: Boolean,
    val canCreate: Boolean,
    val canAddPlace: Boolean,
    val pendingByField: Map<String, String?>,
    val hasPendingChangeRequest: Boolean,
    val references: Map<ContactReferenceTable, List<ContactReference>> = emptyMap()
)
