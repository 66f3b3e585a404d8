package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Разреженный оверлей настроек карточки клиента. Поля без значений: `null` ⇒ «настройка не задана».
 */
data class ClientCardSettingsOverlay(
    val actions: JsonElement? = null,
    val sections: JsonElement? = null,
    val fields: JsonElement? = null,
    val categorization: JsonElement? = null,
    val sorting: JsonElement? = null,
    val potential: JsonElement? = null,
    val targets: JsonElement? = null,
    val database: JsonElement? = null,
    val search: JsonElement? = null,
    val filter: JsonElement? = null,
    val creation: JsonElement? = null,
    val changeRequest: JsonElement? = null,
    val targetYesNoConfig: JsonElement? = null,
    val clientsDropDownButtonEnabled: Boolean? = null,
    val axxSpecs: List<String>? = null,
    val ratingsConfig: JsonElement? = null,
    val refreshActivatesTab: Boolean? = null
)
