/*
 * Suspending action that loads the reason section for company update and then sets the shared flag
 * that shows the change modal.
 */
package ru.taldaza.features.companies

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.taldaza.domain.changerequest.CRReasonOperation

internal class LoadUpdateReasonAction(
    private val vm: CompanyCardViewModel,
    private val showChangeModal: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        vm.loadReasonSection(CRReasonOperation.COMPANY_UPDATE)
        // This runs only after loadReasonSection returns, so the modal opens once loading is done;
        // if loading throws, the flag is left unchanged.
        showChangeModal.value = true
    }
}
