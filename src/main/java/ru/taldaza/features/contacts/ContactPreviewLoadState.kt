/*
 * Marks whether a contact preview is still loading, loaded, missing or failed.
 */
package ru.taldaza.features.contacts

enum class ContactPreviewLoadState {
    LOADING,
    SUCCESS,
    NOT_FOUND,
    ERROR,
}
