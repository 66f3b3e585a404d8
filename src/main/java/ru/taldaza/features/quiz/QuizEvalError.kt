package ru.taldaza.features.quiz

/** Helpers for the `__QUIZ_ERROR__`-prefixed `evaluateJavascript` error sentinel. */
internal object QuizEvalError {
    /** Error-sentinel prefix. */
    const val PREFIX = "__QUIZ_ERROR__"

    /** Returns the text after [PREFIX], or null when [evalResult] is not an error sentinel. */
    fun detect(evalResult: String): String? =
        if (evalResult.startsWith(PREFIX)) evalResult.removePrefix(PREFIX) else null
}
