package ru.taldaza.network.payload

/**
 * Encoder-mode selector.
 */
enum class EncoderMode { DETERMINISTIC, OBFUSCATED }
