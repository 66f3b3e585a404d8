/*
 * Names the three kinds of success banner a contact card can show.
 */
package ru.taldaza.features.contacts

enum class ContactCardSuccessBanner { CHANGE_REQUEST, DIRECT_ONLY, CREATED }
