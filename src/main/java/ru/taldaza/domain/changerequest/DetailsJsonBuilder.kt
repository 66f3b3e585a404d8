/*
 * Builds the DetailsJson string sent with a client or company change request. Each public entry
 * point builds an Original object from a snapshot, leaving out absent optional fields, and a
 * Chandes object from the diff items via the dataType lookup tables, then passes both to
 * serialize. The tables are fixed when the object is initialised, and the reverse tables are
 * derived from them once, so the builder holds no mutable state and its calls need no particular
 * order.
 */
package ru.taldaza.domain.changerequest

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import ru.taldaza.domain.companycard.CompanyChangeRequestItem
import ru.taldaza.domain.contactcard.ContactChangeRequestItem

/**
 * Serializes an "Original" snapshot plus a diff into the DetailsJson payload of a
 * change request ({@code {"Original":{...},"Chandes":{...}}}). Each diff {@code dataType}
 * is mapped to its property name; items with an unmapped dataType are left out.
 */
internal object DetailsJsonBuilder {

    /**
     * Which item fields fill the From/To values:
     * [ChandesValue.VALUE] the text values, [ChandesValue.VALUE_ID] the value ids.
     */
    private enum class ChandesValue { VALUE, VALUE_ID }

    /**
     * One lookup entry: the JSON property name written under Chandes and which item fields supply
     * its values.
     */
    private data class Mapped(val name: String, val source: ChandesValue)

    /**
     * Keys are exact item dataTypes; ClientTypeID is the only client entry that takes ids rather
     * than text.
     */
    private val clientChandes: Map<String, Mapped> = mapOf(
        "LastName" to Mapped("lastName", ChandesValue.VALUE),
        "FirstName" to Mapped("firstName", ChandesValue.VALUE),
        "MiddleName" to Mapped("middleName", ChandesValue.VALUE),
        "CompanyId" to Mapped("company", ChandesValue.VALUE),
        "ClientTypeID" to Mapped("ClientTypeID", ChandesValue.VALUE_ID),
        "SpecializationId" to Mapped("specialization", ChandesValue.VALUE),
        "Phone" to Mapped("Phone", ChandesValue.VALUE),
        "Email" to Mapped("Email", ChandesValue.VALUE),
        "Birthday" to Mapped("Birthday", ChandesValue.VALUE)
    )

    /**
     * Every company entry uses text values; Address and AddressId both map to address, so when
     * both appear the later item in the list overwrites the earlier one.
     */
    private val companyChandes: Map<String, Mapped> = mapOf(
        "Name" to Mapped("name", ChandesValue.VALUE),
        "CompanyTypeId" to Mapped("type", ChandesValue.VALUE),
        "RegionID" to Mapped("region", ChandesValue.VALUE),
        "City" to Mapped("city", ChandesValue.VALUE),
        "Address" to Mapped("address", ChandesValue.VALUE),
        "House" to Mapped("house", ChandesValue.VALUE),
        "Building" to Mapped("building", ChandesValue.VALUE),
        "SubBuilding" to Mapped("subBuilding", ChandesValue.VALUE),
        "AddressId" to Mapped("address", ChandesValue.VALUE),
        "Latitude" to Mapped("Latitude", ChandesValue.VALUE),
        "Longitude" to Mapped("Longitude", ChandesValue.VALUE),
        "pharmacyCategory" to Mapped("pharmacyCategory", ChandesValue.VALUE)
    )

    /** Mapped property name -> dataType (the alphabetically first dataType wins on ties). */
    internal val clientChandesReverse: Map<String, String> = reverse(clientChandes)
    internal val companyChandesReverse: Map<String, String> = reverse(companyChandes)

    private fun reverse(table: Map<String, Mapped>): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        // Sorting the keys makes the result stable: for address, Address sorts before AddressId,
        // so companyChandesReverse maps address to Address.
        for (key in table.keys.sorted()) {
            val name = table.getValue(key).name
            if (!map.containsKey(name)) map[name] = key
        }
        return map
    }

    /**
     * Serializes a contact snapshot and its diff items; only dataTypes listed in clientChandes
     * appear under Chandes.
     */
    fun client(
        original: DetailsJsonClientSnapshot,
        items: List<ContactChangeRequestItem>
    ): String = serialize(clientOriginal(original), clientChandesObject(items))

    /**
     * Company counterpart of client, using the company table and snapshot.
     */
    fun company(
        original: DetailsJsonCompanySnapshot,
        items: List<CompanyChangeRequestItem>
    ): String = serialize(companyOriginal(original), companyChandesObject(items))

    private fun clientOriginal(snap: DetailsJsonClientSnapshot): JsonObject =
        buildJsonObject {
            // firstName and lastName are always written; the remaining fields are written only
            // when present.
            put("firstName", JsonPrimitive(snap.firstName))
            put("lastName", JsonPrimitive(snap.lastName))
            snap.objectId?.let { put("objectId", JsonPrimitive(it)) }
            snap.middleName?.let { put("middleName", JsonPrimitive(it)) }
            reference(snap.companyId, snap.companyName)?.let { put("company", it) }
            reference(snap.specializationId, snap.specializationName)?.let { put("specialization", it) }
            // The client type id is written as a string, unlike reference ids, which stay numeric.
            snap.clientTypeId?.let { put("ClientTypeID", JsonPrimitive(it.toString())) }
            snap.phone?.let { put("Phone", JsonPrimitive(it)) }
            snap.email?.let { put("Email", JsonPrimitive(it)) }
            snap.workPhone?.let { put("WorkPhone", JsonPrimitive(it)) }
            snap.homePhone?.let { put("HomePhone", JsonPrimitive(it)) }
            snap.homeEmail?.let { put("HomeEmail", JsonPrimitive(it)) }
            snap.birthday?.let { put("Birthday", JsonPrimitive(it)) }
        }

    private fun companyOriginal(snap: DetailsJsonCompanySnapshot): JsonObject =
        buildJsonObject {
            put("name", JsonPrimitive(snap.name))
            snap.objectId?.let { put("objectId", JsonPrimitive(it)) }
            reference(snap.companyTypeId, snap.companyTypeName)?.let { put("type", it) }
            reference(snap.companySubTypeId, snap.companySubTypeName)?.let { put("subType", it) }
            reference(snap.subordinationId, snap.subordinationName)?.let { put("subordination", it) }
            val address = companyAddress(snap)
            // An address with no parts at all is omitted instead of being written as an empty
            // object.
            if (address.isNotEmpty()) put("address", address)
            snap.pharmacyCategory?.let { put("pharmacyCategory", JsonPrimitive(it)) }
        }

    private fun companyAddress(snap: DetailsJsonCompanySnapshot): JsonObject =
        buildJsonObject {
            snap.city?.let { put("city", JsonPrimitive(it)) }
            reference(snap.regionId, snap.regionName)?.let { put("region", it) }
            snap.street?.let { put("address", JsonPrimitive(it)) }
            snap.house?.let { put("house", JsonPrimitive(it)) }
            snap.building?.let { put("building", JsonPrimitive(it)) }
            snap.subBuilding?.let { put("subBuilding", JsonPrimitive(it)) }
            snap.latitude?.let { put("latitude", JsonPrimitive(it)) }
            snap.longitude?.let { put("longitude", JsonPrimitive(it)) }
        }

    private fun clientChandesObject(items: List<ContactChangeRequestItem>): JsonObject =
        buildJsonObject {
            items.forEach { item ->
                val mapped = clientChandes[item.dataType] ?: return@forEach
                val (current, new) = when (mapped.source) {
                    // Missing text values become empty strings, so From and To are always both
                    // written.
                    ChandesValue.VALUE -> (item.currentValue ?: "") to (item.newValue ?: "")
                    // Ids are turned into strings; for example, currentValueId null and newValueId
                    // 7 give From "" and To "7".
                    ChandesValue.VALUE_ID ->
                        (item.currentValueId?.toString() ?: "") to (item.newValueId?.toString() ?: "")
                }
                put(mapped.name, fromTo(current, new))
            }
        }

    private fun companyChandesObject(items: List<CompanyChangeRequestItem>): JsonObject =
        buildJsonObject {
            items.forEach { item ->
                val mapped = companyChandes[item.dataType] ?: return@forEach
                // Company items always contribute their text values, with null turned into an
                // empty string.
                put(mapped.name, fromTo(item.currentValue ?: "", item.newValue ?: ""))
            }
        }

    /** Null when both parts are missing, so an empty reference is omitted. */
    private fun reference(id: Long?, name: String?): JsonObject? {
        // An empty name with no id counts as missing, but an empty name beside an id is still
        // written: id 5 with name "" gives {"objectId":5,"name":""}.
        if (id == null && name.isNullOrEmpty()) return null
        return buildJsonObject {
            id?.let { put("objectId", JsonPrimitive(it)) }
            name?.let { put("name", JsonPrimitive(it)) }
        }
    }

    /**
     * Both keys are always written, even when the strings are empty or equal.
     */
    private fun fromTo(from: String, to: String): JsonObject =
        buildJsonObject {
            put("From", JsonPrimitive(from))
            put("To", JsonPrimitive(to))
        }

    /**
     * Uses the default Json configuration; Original is put before Chandes, so it comes first in
     * the output.
     */
    private fun serialize(original: JsonObject, chandes: JsonObject): String =
        Json.encodeToString(
            JsonObject.serializer(),
            buildJsonObject {
                put("Original", original)
                put("Chandes", chandes)
            }
        )
}
