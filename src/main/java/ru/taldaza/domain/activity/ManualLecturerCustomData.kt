/*
 * Reads and writes a JSON object for a manually entered lecturer, and derives display text, a form
 * check and a matching key from its fields. parse accepts only objects whose manual flag is true
 * or 1. serialize writes that flag, the non-empty trimmed fields and the person ID with keys in
 * sorted order. The display helpers choose between stored fields and source values, and
 * identityKey builds on them.
 */
package ru.taldaza.domain.activity

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object ManualLecturerCustomData {

    private const val KEY_LAST = "lastName"
    private const val KEY_FIRST = "firstName"
    private const val KEY_MIDDLE = "middleName"
    private const val KEY_DEGREE = "academicDegree"
    private const val KEY_SPEC = "specialization"
    private const val KEY_PERSON_ID = "personId"
    private const val KEY_IS_MANUAL = "isManualLecturer"

    /**
     * isLenient lets parseToJsonElement accept non-strict JSON input.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Null becomes an empty string, so every text field and display value is non-null.
     */
    private fun trim(s: String?): String = s.orEmpty().trim()

    fun parse(raw: String?): ManualLecturerFields? {
        if (raw.isNullOrBlank()) return null
        // Blank input, malformed JSON and a root that is not an object all yield null instead of
        // throwing.
        val root: JsonObject = try {
            json.parseToJsonElement(raw).jsonObject
        } catch (_: Throwable) {
            return null
        }
        // The flag counts only as true or the integer 1. A missing flag, false, 0 or other values
        // make parse return null.
        val isManual = (root[KEY_IS_MANUAL]?.jsonPrimitive?.booleanOrNull
            ?: (root[KEY_IS_MANUAL]?.jsonPrimitive?.intOrNull == 1))
        if (!isManual) return null

        // Missing or JSON-null text fields become empty strings. personId accepts a number or a
        // numeric string, so 42 and "42" both give 42L, and anything else gives null.
        return ManualLecturerFields(
            lastName = trim(root[KEY_LAST]?.jsonPrimitive?.contentOrNull),
            firstName = trim(root[KEY_FIRST]?.jsonPrimitive?.contentOrNull),
            middleName = trim(root[KEY_MIDDLE]?.jsonPrimitive?.contentOrNull),
            academicDegree = trim(root[KEY_DEGREE]?.jsonPrimitive?.contentOrNull),
            specialization = trim(root[KEY_SPEC]?.jsonPrimitive?.contentOrNull),
            personId = root[KEY_PERSON_ID]?.jsonPrimitive?.let { p ->
                p.longOrNull ?: p.contentOrNull?.toLongOrNull()
            }
        )
    }

    fun serialize(f: ManualLecturerFields): String {
        // A sorted map orders the keys alphabetically, so equal fields always serialize to the
        // same string.
        val ordered = sortedMapOf<String, JsonElement>()
        // The flag is always written, so parse accepts the output.
        ordered[KEY_IS_MANUAL] = JsonPrimitive(true)
        // Blank fields are omitted, and parse turns their absence back into empty strings.
        listOf(
            KEY_LAST to trim(f.lastName),
            KEY_FIRST to trim(f.firstName),
            KEY_MIDDLE to trim(f.middleName),
            KEY_DEGREE to trim(f.academicDegree),
            KEY_SPEC to trim(f.specialization)
        ).forEach { (key, value) ->
            if (value.isNotEmpty()) ordered[key] = JsonPrimitive(value)
        }
        f.personId?.let { ordered[KEY_PERSON_ID] = JsonPrimitive(it) }
        return JsonObject(ordered).toString()
    }

    /**
     * Joins the non-empty name parts with single spaces, so "X", "", "Z" gives "X Z". The trimmed
     * source name is used only when all three are empty.
     */
    fun displayName(f: ManualLecturerFields, sourceName: String?): String {
        val fullName = listOf(
            trim(f.lastName),
            trim(f.firstName),
            trim(f.middleName)
        ).filter { it.isNotEmpty() }.joinToString(" ")
        return if (fullName.isNotEmpty()) fullName else trim(sourceName)
    }

    /**
     * Unlike displayName, the source value wins here, and the stored specialization applies only
     * when the source is blank.
     */
    fun displaySpecialization(f: ManualLecturerFields, sourceSpecialization: String?): String {
        val fallback = trim(sourceSpecialization)
        if (fallback.isNotEmpty()) return fallback
        return trim(f.specialization)
    }

    /**
     * Specialization is optional, but the other four trimmed fields are all required.
     */
    fun isFormValid(f: ManualLecturerFields): Boolean {
        return trim(f.lastName).isNotEmpty()
            && trim(f.firstName).isNotEmpty()
            && trim(f.middleName).isNotEmpty()
            && trim(f.academicDegree).isNotEmpty()
    }

    fun identityKey(
        f: ManualLecturerFields,
        sourceName: String?,
        sourceSpecialization: String?
    ): String? {
        // Lowercases the text and collapses whitespace runs, so "  Dr   Ab " gives "dr ab".
        fun normalize(s: String?): String =
            trim(s).lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ")

        val ln = normalize(f.lastName)
        val fn = normalize(f.firstName)
        val mn = normalize(f.middleName)
        val resolvedName = normalize(displayName(f, sourceName))
        val resolvedSpec = normalize(displaySpecialization(f, sourceSpecialization))
        val degree = normalize(f.academicDegree)

        val parts = mutableListOf<String>()
        val fio = listOf(ln, fn, mn).filter { it.isNotEmpty() }
        // The stored name parts take priority, and the display name, which is then the source
        // name, is used only when all three are empty.
        if (fio.isNotEmpty()) parts.add("fio:" + fio.joinToString(" "))
        else if (resolvedName.isNotEmpty()) parts.add("name:$resolvedName")
        if (resolvedSpec.isNotEmpty()) parts.add("specialization:$resolvedSpec")
        if (degree.isNotEmpty()) parts.add("degree:$degree")
        // For example, last name "X", no other name parts, source specialization "Cardiology" and
        // no degree give "fio:x|specialization:cardiology".
        return if (parts.isEmpty()) null else parts.joinToString("|")
    }
}
