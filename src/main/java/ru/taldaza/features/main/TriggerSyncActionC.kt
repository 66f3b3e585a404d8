/*
 * Function object that asks the root view model to start a sync.
 */
package ru.taldaza.features.main

private class TriggerSyncActionC(
    private val rootViewModel: RootViewModel,
) : () -> Unit {
    override operator fun invoke() {
        rootViewModel.triggerSync()
    }
}
