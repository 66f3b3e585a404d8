/*
 * Suspending action for saving a draft, which calls the same view model save as SaveChangesAction.
 */
package ru.taldaza.features.companies

import kotlinx.coroutines.CoroutineScope

/** Сохраняет изменения через [CompanyCardViewModel.save]. */
internal class SaveDraftAction(private val vm: CompanyCardViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) { vm.save() }
}
