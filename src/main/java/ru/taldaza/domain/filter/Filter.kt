/*
 * Models filter criteria as a sealed hierarchy of serializable variants, each tied to a field
 * name. kotlinx.serialization records each subtype by its SerialName, so an encoded filter decodes
 * back into the same variant. Every variant reports through isEmpty whether it constrains
 * anything.
 */
package ru.taldaza.domain.filter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Filter {
    @Serializable
    @SerialName("string")
    data class StringF(
        val field: String,
        val pattern: String
    ) : Filter() {
        /**
         * Only a zero-length pattern counts as empty; a pattern of spaces is still treated as set.
         */
        override val isEmpty get() = pattern.isEmpty()
    }

    @Serializable
    @SerialName("number")
    data class NumberF(
        val field: String,
        val from: Double? = null,
        val to: Double? = null
    ) : Filter() {
        /**
         * Either bound alone makes the filter non-empty, so from = 5.0 with to = null stays an
         * open-ended range.
         */
        override val isEmpty get() = from == null && to == null
    }

    @Serializable
    @SerialName("date")
    data class DateF(
        val field: String,
        val from: Long? = null,
        val to: Long? = null
    ) : Filter() {
        /**
         * Follows the same either-bound rule as the numeric range, using Long bounds.
         */
        override val isEmpty get() = from == null && to == null
    }

    @Serializable
    @SerialName("singleSelect")
    data class SingleSelect(
        val field: String,
        val value: String? = null
    ) : Filter() {
        override val isEmpty get() = value == null
    }

    @Serializable
    @SerialName("multiSelect")
    data class MultiSelect(
        val field: String,
        val values: Set<String> = emptySet()
    ) : Filter() {
        override val isEmpty get() = values.isEmpty()
    }

    @Serializable
    @SerialName("singleSelectID")
    data class SingleSelectId(
        val field: String,
        val id: Long? = null
    ) : Filter() {
        override val isEmpty get() = id == null
    }

    @Serializable
    @SerialName("multiSelectID")
    data class MultiSelectId(
        val field: String,
        val ids: Set<Long> = emptySet()
    ) : Filter() {
        override val isEmpty get() = ids.isEmpty()
    }

    /**
     * Each subclass defines its own notion of "no value", such as a null value, an empty set or an
     * empty pattern.
     */
    abstract val isEmpty: Boolean
}
