package ru.taldaza.features.editors.filters

import ru.taldaza.domain.reference.ReferenceTable

/**
 * As a data class, invocations with equal fields compare equal.
 */
private data class PickerInvocation(
    val fieldName: String,
    val table: ReferenceTable,
    val mode: RefOptionPickerViewModel.Mode,
    val preSelected: Set<Long>,
)
