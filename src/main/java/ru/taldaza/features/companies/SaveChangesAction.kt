/*
 * Wraps the view model's save as a suspending action that is invoked with a coroutine scope.
 */
package ru.taldaza.features.companies

import kotlinx.coroutines.CoroutineScope

internal class SaveChangesAction(private val vm: CompanyCardViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) { vm.save() }
}
