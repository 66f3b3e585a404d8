/*
 * Exception holding only a message, with no cause or fields.
 */
package ru.taldaza.data.support

class SupportSwapException(message: String) : Exception(message)
