package ru.taldaza.domain.support

interface SupportModeStore {
    /**
     * The stage is read and written independently of activate and deactivate.
     */
    var swapStage: SupportSwapStage
    val isActive: Boolean
    val reportId: String?
    fun activate(reportId: String)
    fun deactivate()
}
