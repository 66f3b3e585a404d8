package ru.taldaza.features.contacts

/** Разделы редактора контакта. */
enum class ContactEditSection { PERSONAL, PLACES, CONTACT, PROFILE, TARGET, CATEGORY, NOTES }
