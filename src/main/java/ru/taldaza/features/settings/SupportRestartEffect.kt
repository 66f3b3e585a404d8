package ru.taldaza.features.settings

/** Invokes the restart callback when a restart event arrives on the support screen. */
internal suspend fun supportRestartEffect(onRestart: () -> Unit) {
    // Runs the callback directly on the caller's coroutine, without suspending.
    onRestart()
}
