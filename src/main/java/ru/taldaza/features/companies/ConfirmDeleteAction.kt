/*
 * Wraps the view model's delete confirmation as a suspending action that is invoked with a
 * coroutine scope.
 */
package ru.taldaza.features.companies

import kotlinx.coroutines.CoroutineScope

internal class ConfirmDeleteAction(private val vm: CompanyCardViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) { vm.confirmDelete() }
}
