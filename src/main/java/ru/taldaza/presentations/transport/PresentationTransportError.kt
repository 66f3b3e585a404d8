/*
 * Exceptions a transport can throw for an unexpected status code, a malformed response or failed
 * decompression; UnexpectedCode also keeps the code.
 */
package ru.taldaza.presentations.transport

sealed class PresentationTransportError(message: String) : Exception(message) {
    class UnexpectedCode(val code: Int) : PresentationTransportError("unexpected code $code")
    class MalformedResponse : PresentationTransportError("malformed presenter response")
    class GunzipFailed : PresentationTransportError("gunzip failed")
}
