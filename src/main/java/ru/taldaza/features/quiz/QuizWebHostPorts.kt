package ru.taldaza.features.quiz

/**
 * Host ports injected into the quiz WebView client.
 *
 * - [breadcrumb] receives breadcrumb messages with their fields.
 * - [onLoadFailed] receives the load error code.
 */
public data class QuizWebHostPorts(
    val breadcrumb: (msg: String, fields: Map<String, String>) -> Unit = { _, _ -> },
    val onLoadFailed: (errorCode: Int) -> Unit = { _ -> },
)
