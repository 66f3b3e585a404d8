package ru.taldaza.features.main

/**
 * Single place that decides whether the clients tab runs in the «Контакты» mode,
 * driven by the new-clients flag.
 */
object ClientsTabMode {
    /** True ⇒ the «Контакты» branch is active; false ⇒ legacy «Компании». */
    fun isContactsMode(newClientsEnabled: Boolean): Boolean = newClientsEnabled
}
