package ru.taldaza.domain.support

sealed class SupportSwapResult {
    object NeedsRestart : SupportSwapResult()
    data class Failed(val reason: String) : SupportSwapResult()
}
