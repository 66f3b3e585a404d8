/*
 * Screen state for one change request's details: loading, loaded with its details, or nothing to
 * show.
 */
package ru.taldaza.features.changes

import ru.taldaza.domain.changerequest.ChangeRequestDetails

sealed interface ChangeRequestDetailState {
  data object Loading : ChangeRequestDetailState

  data class Loaded(val details: ChangeRequestDetails) : ChangeRequestDetailState

  /** Деталей нет. */
  data object Empty : ChangeRequestDetailState
}
