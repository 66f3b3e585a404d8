package ru.taldaza.domain.contactcard

/**
 * Правила сохранения черновика: функция `черновик → множество нарушений`.
 *
 * Правила:
 *  - фамилия обязательна;
 *  - нужно хотя бы одно живое место с company и типом;
 *  - email — минимальная проверка «непустое@домен.с.точкой»;
 *  - телефоны — только символы `0123456789+-() ` и хотя бы одна цифра.
 * Пустые email/телефоны допустимы.
 */
object ContactSaveValidator {

    fun validate(draft: ContactCardDraft): Set<ContactSaveValidationError> {
        // Insertion order keeps errors in check order, and each appears at most once.
        val errors = linkedSetOf<ContactSaveValidationError>()
        if (draft.lastName.isBlank()) errors += ContactSaveValidationError.LAST_NAME_EMPTY
        if (draft.livePlaces.none { it.companyId != null && it.clientTypeId != null }) {
            errors += ContactSaveValidationError.NO_VALID_PLACE
        }
        // isPresent excludes null and blank, so !! only runs on non-null text.
        if ((listOf(draft.workEmail, draft.homeEmail)).any { it.isPresent() && !isValidEmail(it!!) }) {
            errors += ContactSaveValidationError.INVALID_EMAIL
        }
        if ((listOf(draft.workPhone, draft.cellPhone, draft.homePhone))
                .any { it.isPresent() && !isValidPhone(it!!) }) {
            errors += ContactSaveValidationError.INVALID_PHONE
        }
        return errors
    }

    private fun String?.isPresent(): Boolean = !isNullOrBlank()

    /** Минимальная проверка: непустое до @, после @ содержит точку,
     * но не начинается и не заканчивается точкой. */
    fun isValidEmail(value: String): Boolean {
        // No @ gives one part and two @ give three; both fail.
        val parts = value.split("@")
        if (parts.size != 2) return false
        val local = parts[0]
        val domain = parts[1]
        return local.isNotEmpty() &&
            domain.contains(".") &&
            !domain.startsWith(".") &&
            !domain.endsWith(".")
    }

    /** Только «номерные» символы и хоть одна цифра. */
    fun isValidPhone(value: String): Boolean =
        value.all { it in PHONE_ALLOWED } && value.any { it.isDigit() }

    /**
     * +7 (999) 123-45-67 passes; "()" fails for lacking a digit.
     */
    private val PHONE_ALLOWED = "0123456789+-() ".toSet()
}
