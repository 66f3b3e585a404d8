/*
 * Interface holding support-mode state: the swap stage, whether it is active, and its report ID.
 */
package ru.taldaza.domain.support

interface SupportModeStore {
    fun getSwapStage(): SupportSwapStage
    fun setSwapStage(stage: SupportSwapStage)
    fun isActive(): Boolean
    fun getReportId(): String?
    fun activate(reportId: String)
    fun deactivate()
}
