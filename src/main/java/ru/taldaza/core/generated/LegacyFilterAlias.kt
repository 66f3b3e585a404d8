/*
 * Holds fixed filter tables. Each DAO selector string resolves to a canonical field name, a
 * reference table and a UI type. Each native predicate maps a canonical name straight to a UI
 * type. The enums carry the raw strings for these values. The two lookup functions search their
 * lists in order and return null when nothing matches.
 */
package ru.taldaza.core.generated

object LegacyFilterAlias {

    /**
     * The raw string can differ from the constant name; for example, SINGLE_SELECT_ID has raw
     * "SingleSelectID".
     */
    enum class UIType(val raw: String) {
        STRING("String"),
        NUMBER("Number"),
        SINGLE_SELECT("SingleSelect"),
        MULTI_SELECT("MultiSelect"),
        DATE("Date"),
        SINGLE_SELECT_ID("SingleSelectID"),
        MULTI_SELECT_ID("MultiSelectID")
    }

    /**
     * Raw holds the camel-case table name; for example, CLIENT_TYPE has raw "clientType".
     */
    enum class ReferenceTable(val raw: String) {
        REGION("region"),
        CLIENT_TYPE("clientType"),
        CLIENT_SPECIALIZATION("clientSpecialization"),
        CLIENT_POTENTIAL_CATEGORY("clientPotentialCategory"),
        COMPANY_TYPE("companyType"),
        COMPANY_SUB_TYPE("companySubType")
    }

    /**
     * Ties one selector string to the canonical name, reference table and UI type that it aliases.
     */
    data class DAOEntry(
        val selector: String,
        val canonical: String,
        val refTable: ReferenceTable,
        val uiType: UIType
    )

    /**
     * Has no selector or reference table, so lookupNative finds it by its canonical name alone.
     */
    data class NativeEntry(
        val canonical: String,
        val uiType: UIType
    )

    /**
     * All six entries use SINGLE_SELECT_ID. No selector repeats, so lookup matches at most one
     * entry.
     */
    val daoSelectors: List<DAOEntry> = listOf(
        DAOEntry(
            selector = "RegionDAO.LoadForFilter",
            canonical = "RegionName",
            refTable = ReferenceTable.REGION,
            uiType = UIType.SINGLE_SELECT_ID
        ),
        DAOEntry(
            selector = "ClientTypeDAO.LoadForFilter",
            canonical = "ClientTypeName",
            refTable = ReferenceTable.CLIENT_TYPE,
            uiType = UIType.SINGLE_SELECT_ID
        ),
        DAOEntry(
            selector = "ClientSpecializationDAO.LoadForFilter",
            canonical = "SpecializationName",
            refTable = ReferenceTable.CLIENT_SPECIALIZATION,
            uiType = UIType.SINGLE_SELECT_ID
        ),
        DAOEntry(
            selector = "ClientPotentialCategoryDAO.LoadForFilter",
            canonical = "PotentialCategoryName",
            refTable = ReferenceTable.CLIENT_POTENTIAL_CATEGORY,
            uiType = UIType.SINGLE_SELECT_ID
        ),
        DAOEntry(
            selector = "CompanyTypeDAO.LoadForFilter",
            canonical = "CompanyTypeName",
            refTable = ReferenceTable.COMPANY_TYPE,
            uiType = UIType.SINGLE_SELECT_ID
        ),
        DAOEntry(
            selector = "CompanySubTypeDAO.LoadForFilter",
            canonical = "CompanySubTypeName",
            refTable = ReferenceTable.COMPANY_SUB_TYPE,
            uiType = UIType.SINGLE_SELECT_ID
        )
    )

    /**
     * No canonical name repeats. Birthday is DATE, the three count and rating fields are NUMBER,
     * and the rest are STRING.
     */
    val nativePredicates: List<NativeEntry> = listOf(
        NativeEntry(canonical = "LFM", uiType = UIType.STRING),
        NativeEntry(canonical = "LastName", uiType = UIType.STRING),
        NativeEntry(canonical = "FirstName", uiType = UIType.STRING),
        NativeEntry(canonical = "MiddleName", uiType = UIType.STRING),
        NativeEntry(canonical = "Birthday", uiType = UIType.DATE),
        NativeEntry(canonical = "WorkPhone", uiType = UIType.STRING),
        NativeEntry(canonical = "CellPhone", uiType = UIType.STRING),
        NativeEntry(canonical = "WorkEmail", uiType = UIType.STRING),
        NativeEntry(canonical = "HomeEmail", uiType = UIType.STRING),
        NativeEntry(canonical = "Position", uiType = UIType.STRING),
        NativeEntry(canonical = "Name", uiType = UIType.STRING),
        NativeEntry(canonical = "NumberOfBeds", uiType = UIType.NUMBER),
        NativeEntry(canonical = "NumberOfStores", uiType = UIType.NUMBER),
        NativeEntry(canonical = "Rating", uiType = UIType.NUMBER)
    )

    /**
     * Matches the whole selector, case-sensitively. "RegionDAO.LoadForFilter" returns the
     * RegionName entry, but "regiondao.loadforfilter" returns null.
     */
    fun lookup(daoSelector: String): DAOEntry? =
        daoSelectors.firstOrNull { it.selector == daoSelector }

    /**
     * Searches only nativePredicates, so a DAO canonical name such as "RegionName" returns null.
     */
    fun lookupNative(canonical: String): NativeEntry? =
        nativePredicates.firstOrNull { it.canonical == canonical }
}
