/*
 * Classifies a dataType as boolean only on an exact, case-sensitive match in the listed set.
 */
package ru.taldaza.domain.changerequest

enum class DeltaValueKind {
    PLAIN,
    BOOLEAN;

    companion object {
        val BOOLEAN_DATA_TYPES = setOf("IsKeyCompany", "IsKeyRecommender")

        fun forDataType(dataType: String): DeltaValueKind =
            if (dataType in BOOLEAN_DATA_TYPES) BOOLEAN else PLAIN
    }
}
