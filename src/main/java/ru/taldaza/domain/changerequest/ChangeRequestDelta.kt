package ru.taldaza.domain.changerequest

/**
 * Одна пара «было → стало».
 *
 * [dataType] — сырое значение типа данных от бэкенда.
 *
 * [oldValueId]/[newValueId] — сырые id значений, если бэкенд их прислал.
 */
data class ChangeRequestDelta(
    val dataType: String,
    val oldValue: String?,
    val newValue: String?,
    val oldValueId: Long?,
    val newValueId: Long?,
    /**
     * Вид значения, определяющий, как его рендерить.
     */
    val kind: DeltaValueKind = DeltaValueKind.PLAIN,
)
