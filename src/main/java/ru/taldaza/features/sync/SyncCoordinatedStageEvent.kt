package ru.taldaza.features.sync

/**
 * Events published on the sync stage stream.
 *
 *   * [Presenter] wraps a [SyncPresenterStageInput] for the presenter overlay.
 *   * [CrmDeliveryComplete] is a data-only marker that carries no presenter input.
 */
public sealed interface SyncCoordinatedStageEvent {
    public data class Presenter(val input: SyncPresenterStageInput) : SyncCoordinatedStageEvent

    /**
     * As a data object it is one shared instance, so every emission compares equal.
     */
    public data object CrmDeliveryComplete : SyncCoordinatedStageEvent
}
