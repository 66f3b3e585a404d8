/*
 * Names the three modes in which a contact card screen can run.
 */
package ru.taldaza.features.contacts

enum class ContactCardMode { VIEW, EDIT, CREATE }
