/*
 * Names the four states a contact card save can report.
 */
package ru.taldaza.features.contacts

enum class ContactCardSaveState { IDLE, IN_FLIGHT, SUCCESS, ERROR }
