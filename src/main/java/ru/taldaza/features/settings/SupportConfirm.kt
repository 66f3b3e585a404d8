package ru.taldaza.features.settings

/** Which support action awaits confirmation. */
enum class SupportConfirm { SWAP, EXIT }
