package ru.taldaza.domain.changerequest

/**
 * Сводный статус CR. Стадия [CRStatusStage] сводится к нему через [CRStatusStage.aggregate].
 */
sealed interface CRStatusAggregate {

    /** Заявка в работе (New, ApproveTL). */
    data object InProgress : CRStatusAggregate

    /** Заявка согласована (ApproveAdm). */
    data object Approved : CRStatusAggregate

    /** Отклонена (RejectTL, RejectAdm). */
    data object Rejected : CRStatusAggregate

    /** Черновик. */
    data object Draft : CRStatusAggregate

    /**
     * Неизвестное значение стадии — сохранено сырьём, чтобы его можно было показать, а не упасть.
     */
    data class Unknown(val raw: String) : CRStatusAggregate
}
