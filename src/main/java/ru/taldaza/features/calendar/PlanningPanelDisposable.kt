package ru.taldaza.features.calendar

import androidx.compose.runtime.DisposableEffectResult

/** Останавливает модель панели планирования при освобождении эффекта. */
public class PlanningPanelDisposable(private val planningPanelVm: PlanningPanelViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        // This runs when the effect leaves composition or its keys change.
        planningPanelVm.stop()
    }
}
