/*
 * Maps integer request type codes to named kinds and audit labels.
 */
package ru.taldaza.sync.registry

enum class ServerRequestType(val raw: Int) {
    SQL_QUERY(0),
    UPDATE_CLIENT_CATEGORY(1),
    VB_SCRIPT(2),
    C_SHARP(3),
    PRESENTATION_FILES_VERIFICATION(4),
    TARGET_CLIENT_PERSONAL(11),
    TARGET_COMPANY_PERSONAL(19);

    companion object {
        /**
         * Linear search over entries. Codes without an entry, such as 5 or 12, give null.
         */
        fun fromRaw(raw: Int): ServerRequestType? =
            entries.firstOrNull { it.raw == raw }

        /**
         * Unknown codes yield "unsupported" instead of failing. For example, 4 gives
         * "presentationFilesVerification".
         */
        fun auditKind(raw: Int): String = when (fromRaw(raw)) {
            null -> "unsupported"
            SQL_QUERY -> "sqlQuery"
            UPDATE_CLIENT_CATEGORY -> "updateClientCategory"
            VB_SCRIPT -> "vbScript"
            C_SHARP -> "cSharp"
            PRESENTATION_FILES_VERIFICATION -> "presentationFilesVerification"
            TARGET_CLIENT_PERSONAL -> "targetClientPersonal"
            TARGET_COMPANY_PERSONAL -> "targetCompanyPersonal"
        }
    }
}
