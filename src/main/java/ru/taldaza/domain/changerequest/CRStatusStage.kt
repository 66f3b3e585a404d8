package ru.taldaza.domain.changerequest

/**
 * Стадия статуса CR. Сводится к [CRStatusAggregate] через [aggregate] ниже.
 *
 * `Unknown` — обычный вариант, а не исключение: фабрика не падает на неизвестном значении,
 * а [aggregate] отдаёт для него [CRStatusAggregate.Unknown].
 */
sealed interface CRStatusStage {

    val rawValue: String

    /** Черновик. */
    data object Draft : CRStatusStage { override val rawValue = "Draft" }

    /** Создана, ждёт согласования TL. */
    data object New : CRStatusStage { override val rawValue = "New" }

    /** Согласована TL. */
    data object ApproveTL : CRStatusStage { override val rawValue = "ApproveTL" }

    /** Согласована администратором. */
    data object ApproveAdm : CRStatusStage { override val rawValue = "ApproveAdm" }

    /** Отклонена TL. */
    data object RejectTL : CRStatusStage { override val rawValue = "RejectTL" }

    /** Отклонена администратором. */
    data object RejectAdm : CRStatusStage { override val rawValue = "RejectAdm" }

    /** Значение, которого нет в перечислении — сохраняем сырьём, без падения. */
    data class Unknown(override val rawValue: String) : CRStatusStage

    companion object {
        /**
         * The match is case-sensitive, so "approvetl" becomes Unknown rather than ApproveTL. The
         * string is kept as is so that rawValue returns it.
         */
        fun from(raw: String): CRStatusStage = when (raw) {
            "Draft" -> Draft
            "New" -> New
            "ApproveTL" -> ApproveTL
            "ApproveAdm" -> ApproveAdm
            "RejectTL" -> RejectTL
            "RejectAdm" -> RejectAdm
            else -> Unknown(raw)
        }
    }

    /**
     * Сведение стадии к агрегату.
     *
     * `when` БЕЗ `else`: новый вариант в sealed-наборе даёт ошибку компиляции, а не тихую
     * классификацию.
     */
    val aggregate: CRStatusAggregate
        get() = when (this) {
            // ApproveTL still counts as in progress. Only ApproveAdm maps to Approved, so a
            // request approved by TL alone is not yet Approved.
            New, ApproveTL -> CRStatusAggregate.InProgress
            ApproveAdm -> CRStatusAggregate.Approved
            RejectTL, RejectAdm -> CRStatusAggregate.Rejected
            // Draft has its own aggregate and is not counted as InProgress.
            Draft -> CRStatusAggregate.Draft
            is Unknown -> CRStatusAggregate.Unknown(rawValue)
        }
}
