package ru.taldaza.app.di

import androidx.compose.runtime.Composable
import ru.taldaza.features.presentations.PresentationWebHostContext

/**
 * Фабрика композиции Web-хоста презентаций.
 */
fun interface PresentationsWebHostFactory {
    /** Компонует Web-хост для переданного контекста. */
    @Composable
    operator fun invoke(context: PresentationWebHostContext)
}
