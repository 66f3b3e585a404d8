/*
 * Lists the four outcomes a contact card load can end in.
 */
package ru.taldaza.features.contacts

enum class ContactCardLoadState { LOADING, SUCCESS, NOT_FOUND, ERROR }
