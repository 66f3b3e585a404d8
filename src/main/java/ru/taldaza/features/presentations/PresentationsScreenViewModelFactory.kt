package ru.taldaza.features.presentations

/** Фабрика, создающая новый [PresentationsScreenViewModel]. */
fun interface PresentationsScreenViewModelFactory {
    /**
     * A single-method interface, so a lambda can serve as the factory.
     */
    fun create(): PresentationsScreenViewModel
}
