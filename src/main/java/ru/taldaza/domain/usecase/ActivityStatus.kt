package ru.taldaza.domain.usecase

/**
 * Derived status активности — рассчитывается из полей activity
 * через `ActivityStatusMapper.deriveStatus`.
 *
 * Приоритет проверок (строго порядок существенен — первое совпадение берётся):
 * 1. `companyIsDeleted == true` → DELETED_COMPANY_OR_CLIENT
 * 2. `activityCancellationReasonID != null` → CANCELED
 * 3. `isCompleted == true` → COMPLETED
 * 4. `actualStartTime != null` → STARTED
 * 5. иначе → PLANNED
 */
enum class ActivityStatus(val raw: String) {
    /**
     * deriveStatus never reads ordinal, so entries are listed in lifecycle order, not in the order
     * the checks run.
     */
    PLANNED("planned"),
    STARTED("started"),
    COMPLETED("completed"),
    CANCELED("canceled"),
    DELETED_COMPANY_OR_CLIENT("deletedCompanyOrClient"),
}
