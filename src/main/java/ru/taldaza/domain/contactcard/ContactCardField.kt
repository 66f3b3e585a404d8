/*
 * Lists the editable contact-card fields, each pairing a stable key with a storage column name, a
 * change-request data name and config aliases. Fields with no aliases report
 * isChangeRequestEligible as false, and fromKey maps a key string back to its entry.
 */
package ru.taldaza.domain.contactcard

/**
 * Редактируемые поля карточки контакта.
 *
 * [key] — стабильный id поля (см. [fromKey]). [directColumn] — имя колонки поля,
 * пусто, если колонки нет. [changeRequestDataType] — имя data-поля для
 * change-request'а. [configAliases] — алиасы поля в конфигурации.
 */
enum class ContactCardField(
    val key: String,
    val directColumn: String,
    val changeRequestDataType: String,
    val configAliases: List<String>
) {
    LAST_NAME("lastName", "LastName", "LastName", listOf("lastname")),
    FIRST_NAME("firstName", "FirstName", "FirstName", listOf("firstname")),
    MIDDLE_NAME("middleName", "MiddleName", "MiddleName", listOf("middlename")),
    GENDER("gender", "Sex", "Sex", emptyList()),
    BIRTHDAY("birthday", "Birthday", "Birthday", listOf("birthday")),

    OFFICE_NUMBER("officeNumber", "OfficeNumber", "OfficeNumber", emptyList()),
    WORK_PHONE("workPhone", "WorkPhone", "WorkPhone", emptyList()),
    /**
     * The column name and the change-request name differ here: cell phone is stored as "CellPhone"
     * but sent as "Phone". WORK_EMAIL likewise maps "WorkEmail" to "Email".
     */
    CELL_PHONE("cellPhone", "CellPhone", "Phone", listOf("phone")),
    HOME_PHONE("homePhone", "HomePhone", "HomePhone", emptyList()),
    WORK_EMAIL("workEmail", "WorkEmail", "Email", listOf("email")),
    HOME_EMAIL("homeEmail", "HomeEmail", "HomeEmail", emptyList()),

    NOTES("notes", "Notes", "Notes", emptyList()),
    MOTIVATION("motivation", "Motivation", "Motivation", emptyList()),

    OL("ol", "OL", "OL", emptyList()),
    ACADEMIC_DEGREE("academicDegree", "ClientAcademicDegreeID", "ClientAcademicDegreeID", emptyList()),
    ACADEMIC_STATUS("academicStatus", "ClientAcademicStatusID", "ClientAcademicStatusID", emptyList()),
    IS_KEY_RECOMMENDER("isKeyRecommender", "IsKeyRecommender", "IsKeyRecommender", emptyList()),
    /**
     * IS_TARGET has an empty column name, an empty change-request name and no aliases, so it is
     * not change-request eligible.
     */
    IS_TARGET("isTarget", "", "", emptyList()),

    /**
     * The change-request names here use "Id" casing, while the columns use "ID". The company field
     * answers to two aliases.
     */
    PLACE_COMPANY("placeCompany", "CompanyID", "CompanyId", listOf("company", "workplace")),
    PLACE_CLIENT_TYPE("placeClientType", "ClientTypeID", "ClientTypeID", listOf("clienttype", "position")),
    PLACE_SPECIALIZATION("placeSpecialization", "SpecializationID", "SpecializationId", listOf("specialization")),
    PRIMARY_PLACE("primaryPlace", "", "", emptyList());

    /** True для полей, у которых есть алиасы в конфигурации. */
    val isChangeRequestEligible: Boolean get() = configAliases.isNotEmpty()

    companion object {
        // Matches the key by exact, case-sensitive comparison, so "cellPhone" gives CELL_PHONE,
        // while "CellPhone" or an unknown key gives null.
        fun fromKey(key: String): ContactCardField? = entries.firstOrNull { it.key == key }
    }
}
