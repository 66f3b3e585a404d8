/*
 * Converts ChangeRequestMode to and from a plain integer: serialize writes the constant's raw
 * code, and deserialize reads an int and resolves it through fromRaw.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ChangeRequestModeSerializer : KSerializer<ChangeRequestMode> {
    /**
     * Declared as a primitive INT, so formats write the enum as a bare number; for example,
     * RESTRICTED becomes 2.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ChangeRequestMode", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: ChangeRequestMode) {
        encoder.encodeInt(value.raw)
    }

    /**
     * An unrecognised integer decodes to OFF rather than raising an error, so that value is lost
     * if the result is encoded again.
     */
    override fun deserialize(decoder: Decoder): ChangeRequestMode =
        ChangeRequestMode.fromRaw(decoder.decodeInt())
}
