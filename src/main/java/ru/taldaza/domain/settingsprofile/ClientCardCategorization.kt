package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Настройки категоризации карточек клиентов.
 *
 * byStatus — категоризация по статусам клиентов.
 * simpleSpecList — список простых спецификаций.
 * prescriptionSpecList — список спецификаций назначений.
 * byCompanyType — категоризация по типу компании, произвольный JSON.
 * dynamic — флаг динамической категоризации.
 * current — флаг текущей категоризации.
 * fixedReadonlyVisible — флаг видимости фиксированной категоризации в режиме только чтения.
 * fixedChangeable — флаг возможности изменять фиксированную категоризацию.
 * appendTypeAndFix — флаг добавления типа и фиксации категоризации.
 * nosologyCategories — нозологические категории клиентов.
 * byDisplayField — флаг категоризации по отображаемому полю.
 */
@Serializable
data class ClientCardCategorization(
    val byStatus: Boolean,
    val simpleSpecList: List<String>,
    val prescriptionSpecList: List<String>,
    val byCompanyType: JsonElement,
    val dynamic: Boolean,
    val current: Boolean,
    val fixedReadonlyVisible: Boolean,
    val fixedChangeable: Boolean,
    val appendTypeAndFix: Boolean,
    val nosologyCategories: List<String>,
    val byDisplayField: Boolean,
)
