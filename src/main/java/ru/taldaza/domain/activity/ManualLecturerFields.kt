package ru.taldaza.domain.activity

/**
 * Lecturer entered in a manual presentation form.
 *
 * Either a person picked from a dictionary (`personId` set) or a typed name
 * (`personId` null + name fields filled).
 *
 * Pure domain.
 */
data class ManualLecturerFields(
    val lastName: String = "",
    val firstName: String = "",
    val middleName: String = "",
    val academicDegree: String = "",
    val specialization: String = "",
    /** Id of the picked person; null for a typed name. */
    val personId: Long? = null,
)
