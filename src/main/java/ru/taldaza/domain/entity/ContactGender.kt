/*
 * Lists the two gender values ContactDetail.gender can hold; that field may also be null.
 */
package ru.taldaza.domain.entity

enum class ContactGender { MALE, FEMALE }
