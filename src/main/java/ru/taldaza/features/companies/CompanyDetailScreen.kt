package ru.taldaza.features.companies

// Повторная загрузка карточки компании.
private suspend fun retryLoad(retryVm: CompanyCardViewModel) {
    retryVm.load()
}

/**
 * Only forwards to the view model; it keeps no state itself.
 */
private suspend fun requestDeleteFromVm(vm: CompanyCardViewModel) {
    vm.requestDelete()
}

private suspend fun loadApplicableQuizzesFromVm(vm: CompanyCardViewModel) {
    vm.loadApplicableQuizzes()
}
