package ru.taldaza.features.companies

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Reloads the dynamics grid after a failed read. */
private fun CoroutineScope.launchRetry(vm: PharmacyDynamicsViewModel) {
    // Starts retry in a new coroutine on this scope and returns at once.
    launch { vm.retry() }
}
