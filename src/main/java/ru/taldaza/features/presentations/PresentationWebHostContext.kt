package ru.taldaza.features.presentations

/**
 * What the presentations screen hands to the app's web host: the page to load, the reload token
 * and the show callbacks. [demoId] and [onBrandStat] are filled in by hosts that play a show for
 * an activity.
 */
data class PresentationWebHostContext(
    val indexUrl: String,
    val reloadToken: Int,
    val onPresentationStart: (id: Long, name: String) -> Unit,
    val onClosePresenter: () -> Unit,
    val demoId: String? = null,
    val onBrandStat: (String) -> Unit = {},
)
