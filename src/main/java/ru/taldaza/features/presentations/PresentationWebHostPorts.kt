/*
 * Bundles the callbacks and list of hidden ids that a presentation web view host supplies, and the
 * web view client calls these callbacks as bridge events and load errors occur.
 */
package ru.taldaza.features.presentations

data class PresentationWebHostPorts(
  val hiddenIds: List<Long>,
  val recordUsage: (String) -> Unit,
  val breadcrumb: (message: String, data: Map<String, String>) -> Unit,
  val openFile: (path: String, title: String?, documentUrl: String?) -> Unit,
  val openExternalUrl: (url: String) -> Unit,
  val onPresentationStart: (id: Long, name: String) -> Unit,
  val onClosePresenter: () -> Unit,
  /**
   * Непустая строка результата CEGetStatisticsSplit(), запрашиваемая при `closePresenter`.
   */
  val onBrandStat: (String) -> Unit = {},
)
