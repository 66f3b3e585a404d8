package ru.taldaza.features.presentations

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import kotlin.collections.mapOf
import kotlin.to

/**
 * Приём event-JSON от TS-моста (`WbUsageBridge.logData`) через нативный
 * [JavascriptInterface]. JSON приходит СЫРЫМ (не percent-encoded; JSON.stringify
 * делается на JS-стороне).
 *
 * Поток: @JavascriptInterface зовётся на JS-потоке движка → СВЕДЕНИЕ на
 * главный Looper через [postToMain] (по умолчанию — `Handler(Looper.getMainLooper()).post`).
 *
 * В breadcrumb идут только фикс-ключи `bytes` (размер json в UTF-8) + `via=jsi`,
 * сама строка json туда не попадает.
 */
class UsageJsBridge(
    var ports: PresentationWebHostPorts,
    private val postToMain: (() -> Unit) -> Unit = MAIN_LOOPER_POST,
) {

    /**
     * `window.<jsInterfaceName>.logData(json)` — вызов с JS-потока; приём диспатчится
     * в Main.
     */
    @JavascriptInterface
    fun logData(json: String) {
        // Measured on the calling JS thread; only this count and via=jsi reach the breadcrumb,
        // never the json text.
        val logBytes = utf8Length(json)
        postToMain {
            // Usage recording and the breadcrumb both run on the main looper, in this order.
            ports.recordUsage(json)
            ports.breadcrumb(
                "presentations.bridge.logData",
                mapOf(
                    "bytes" to logBytes.toString(),
                    "via" to "jsi",
                ),
            )
        }
    }

    companion object {
        /** Прод: сведение с JS-потока на Main — `Handler(Looper.getMainLooper()).post`. */
        val MAIN_LOOPER_POST: (() -> Unit) -> Unit = { block ->
            Handler(Looper.getMainLooper()).post { block() }
        }

        /**
         * Точный размер строки в UTF-8 байтах БЕЗ аллокации (посимвольный подсчёт
         * ветвлением на границах BMP). UTF-8 кодирует BMP 1/2/3 байтами, суррогатную
         * пару — 4 байтами; сиротский суррогат = '?'(0x3F) = 1 байт.
         */
        internal fun utf8Length(text: String): Int {
            var bytes = 0
            var i = 0
            // Example: "aé€😀" gives 1 + 2 + 3 + 4 = 10 bytes; an empty string gives 0.
            while (i < text.length) {
                val c = text[i]
                bytes += when {
                    c.code < 0x80 -> 1
                    c.code < 0x800 -> 2
                    !c.isSurrogate() -> 3
                    // A high surrogate counts as a pair only when a low surrogate follows; the
                    // extra i++ skips that low unit.
                    c.isHighSurrogate() && i + 1 < text.length && text[i + 1].isLowSurrogate() -> {
                        i++ // валидная пара → 4 байта на две UTF-16 единицы
                        4
                    }
                    else -> 1 // сиротский суррогат → '?' , 1 байт
                }
                i++
            }
            return bytes
        }
    }
}
