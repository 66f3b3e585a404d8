package ru.taldaza.uikit

/** uikit — общий слой Compose-дизайна WhiteBox (темы, компоненты). */
object UiKit {
    /**
     * A compile-time constant, so its value is inlined wherever it's used.
     */
    const val MODULE_NAME = "uikit"
}
