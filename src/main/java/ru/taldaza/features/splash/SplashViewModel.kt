package ru.taldaza.features.splash

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.domain.support.SupportDbSwapping
import ru.taldaza.domain.support.SupportModeStore

/**
 * Exposes the [DatabaseBootstrap] instance and the Support Mode state to the splash UI.
 */
class SplashViewModel @Inject constructor(
    val bootstrap: DatabaseBootstrap,
    private val modeStore: SupportModeStore,
    private val swapper: SupportDbSwapping,
) : ViewModel() {

    /**
     * Reads the store on every access, so the value is never cached here.
     */
    val supportModeActive: Boolean
        get() = modeStore.isActive()

    /**
     * Exits Support Mode through [SupportDbSwapping].
     */
    fun exitSupportMode() {
        // Delegates entirely to the swapper and changes no state in this view model.
        swapper.exit()
    }
}
