/*
 * Lists the operation kinds, each paired with a raw string label.
 */
package ru.taldaza.sync.codec

enum class SyncOpKind(val raw: String) {
    NEW("New"), MODIFY("Modify"), DELETE("Delete"), STATUS("Status"),
    RESPONSE_INFO("ResponseInfo"), ERROR("Error"),
}
