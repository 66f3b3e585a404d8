package ru.taldaza.domain.companycard

/**
 * One editable company field, with the wire key used for it and the
 * change-request data type used when it is reviewed.
 */
enum class CompanyCardField(val key: String, val changeRequestDataType: String) {
    NAME("name", "Name"),
    COMPANY_TYPE("companyType", "CompanyTypeId"),
    ADDRESS_ID("addressId", "AddressId"),
    IS_DEACTIVATED("isDeactivated", "IsDeactivated"),

    /**
     * These six entries are exactly ADDRESS_COLLAPSIBLE.
     */
    REGION("region", "RegionID"),
    CITY("city", "City"),
    STREET("street", "Address"),
    HOUSE("house", "House"),
    BUILDING("building", "Building"),
    SUB_BUILDING("subBuilding", "SubBuilding"),

    /**
     * These three entries are exactly ALWAYS_CHANGE_REQUEST.
     */
    LATITUDE("latitude", "Latitude"),
    LONGITUDE("longitude", "Longitude"),
    PHARMACY_CATEGORY("pharmacyCategory", "pharmacyCategory");

    companion object {
        /** Fields that always go through a change request. */
        val ALWAYS_CHANGE_REQUEST = setOf(LATITUDE, LONGITUDE, PHARMACY_CATEGORY)

        /** The address fields that can be collapsed together. */
        val ADDRESS_COLLAPSIBLE = setOf(REGION, CITY, STREET, HOUSE, BUILDING, SUB_BUILDING)

        /**
         * Returns null for an unknown key. Keys must stay unique, since the first matching entry
         * wins.
         */
        fun fromKey(key: String): CompanyCardField? = entries.firstOrNull { it.key == key }
    }
}
