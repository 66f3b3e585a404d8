package ru.taldaza.features.quiz

import java.io.File

/** In-app WebView quiz player: prepare state of the quiz web content. */
internal sealed interface QuizPrepState {
    public object Loading : QuizPrepState
    /**
     * Holds the prepared directory that the quiz engine is served from.
     */
    public data class Ready(public val webDir: File) : QuizPrepState
    public object Failed : QuizPrepState
}
