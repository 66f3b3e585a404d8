package ru.taldaza.features.quiz

data class QuizCommandResult(
    /** Уже JS-literal выражение (включая `null` для успеха) — НЕ голый текст. */
    val errorJs: String,
    /** Уже JS-выражение данных (`null` при ошибке). */
    val dataJs: String,
) {
    companion object {
        /**
         * dataJs is stored as given and must already be a valid JS expression, because it is not
         * escaped here.
         */
        fun success(dataJs: String): QuizCommandResult = QuizCommandResult(errorJs = "null", dataJs = dataJs)

        /** Кодирует [message] сразу в JS string literal. */
        fun failure(message: String): QuizCommandResult =
            QuizCommandResult(errorJs = JsStringLiteral.encode(message), dataJs = "null")
    }
}
