package ru.taldaza.features.quiz

import org.json.JSONObject

/**
 * Чистый кодировщик произвольной строки в экранированный JS-строковый литерал
 * для инъекции через `evaluateJavascript`. Не требует живого WebView.
 * Делегирует `org.json` (`JSONObject.quote`).
 */
object JsStringLiteral {
    /**
     * Result includes surrounding double quotes, so embed it without adding more.
     */
    fun encode(value: String): String = JSONObject.quote(value)
}
