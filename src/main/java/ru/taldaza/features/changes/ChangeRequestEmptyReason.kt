/*
 * Why a change-request list is empty: no data, or filtered out.
 */
package ru.taldaza.features.changes

enum class ChangeRequestEmptyReason {
  NO_DATA,
  FILTERED_OUT,
}
