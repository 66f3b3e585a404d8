package ru.taldaza.domain.changerequest

/**
 * Строка списка заявок. `originalSnapshot` сюда не входит — он есть только
 * в [ChangeRequestDetails].
 */
data class ChangeRequestListItem(
    val id: Long,
    val branch: CREntityBranch,
    val type: CRRequestType,
    val statusStage: CRStatusStage,
    /** Дата создания заявки; по ней сортирует [ChangeRequestListOps.sort]. */
    val createdOn: Long,
    /** Имя объекта; откуда оно взято — см. [nameSource]. */
    val entityName: String,
    /** Подзаголовок; может отсутствовать. */
    val subtitle: String?,
    val nameSource: ChangeRequestNameSource,
    /** Тип компании; может отсутствовать. */
    val companyType: String?,
) {
    /** Агрегат статуса (для сортировки и фильтра). */
    val statusAggregate: CRStatusAggregate get() = statusStage.aggregate
}
