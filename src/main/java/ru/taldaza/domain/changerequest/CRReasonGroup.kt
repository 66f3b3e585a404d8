package ru.taldaza.domain.changerequest

/**
 * Display group of close-CR reason codes — one title plus its options.
 *
 * A null [groupTitle] is the bucket for codes without a group name.
 */
data class CRReasonGroup(
    /** Group title; null for codes without a group name. */
    val groupTitle: String?,
    /** Group options, ordered by [CRReasonGrouping.group]. */
    val options: List<CRStatusReasonOption>,
)
