package ru.taldaza.features.presentations

/**
 * JS-шим для usage-track: подменяет `window.CommunicateOverridenLog` так, что события
 * уходят в нативный мост `WbUsageBridge.logData(json)` сырым JSON (без URL-лимита
 * payload), а `window.open(url)` конвертирует обратно в iframe `js-frame:`.
 */
object UsageBridgeShimScript {

    /** Константное имя window.<obj>, под которым expose'ит нативный мост. */
    const val OBJECT_NAME: String = "WbUsageBridge"

    /**
     * Скрипт подмены `window.CommunicateOverridenLog` и `window.open`. Чистая функция →
     * тестируема без WebView:
     *   - logData(data)      → `WbUsageBridge.logData(JSON.stringify(data))`; при сбое
     *                          моста — iframe `js-frame:logData&` с константным маркером
     *   - window.open(url)   → `js-frame:openUrl&<encodeURI(url)>` (http(s))
     *                        → `js-frame:openFile&<encodeURI(path)>` (иначе)
     */
    fun source(): String =
        """(function () {
  // Одноразовый iframe — тот же канал, которым фреймворк шлёт js-frame:<verb>&<encoded>.
  function postFrame(verb, value) {
    var iframe = document.createElement('IFRAME');
    iframe.setAttribute('src', 'js-frame:' + verb + '&' + encodeURIComponent(String(value)));
    document.documentElement.appendChild(iframe);
    iframe.parentNode.removeChild(iframe);
    iframe = null;
  }
  // (1) slave-seam log: dispatcher.log зовёт эту функцию вместо iframe js-frame:logData
  // (обход Chromium-лимита URL ~2 МБ). JSON.stringify здесь — native принимает СЫРОЙ
  // JSON (НЕ percent-encoded; мост не декодирует — анти-double-decode).
  window.CommunicateOverridenLog = function (data) {
    try {
      window.WbUsageBridge.logData(JSON.stringify(data));
    } catch (e) {
      // Сбой моста не должен ронять слайд (Fixed decision 7), но и не должен быть немым:
      // шлём КОНСТАНТНЫЙ маркер (размер фиксирован — URL-лимит не грозит; payload НЕ
      // подставляется — PII/T-S8-27). Вторичный сбой самого канала тоже глотаем.
      try {
        postFrame('logData', '{"logType":"bridge_failed"}');
      } catch (e2) {
        // немой fallback последней инстанции.
      }
    }
  };
  // (2) компенсация side-effect'а isSlave(): dispatch('openAttachment') уходит в
  // window.open(path) вместо js-frame:openFile — конвертируем обратно в iframe.
  // Схема решает verb: http(s) (регистронезависимо) → openUrl (системный браузер),
  // прочее → openFile (guard «внутри web/» + ACTION_VIEW). Native-маршруты не менялись.
  window.open = function (url) {
    try {
      postFrame(/^https?:\/\//i.test(String(url)) ? 'openUrl' : 'openFile', url);
    } catch (e) {
      // см. выше — молча глотаем.
    }
    return null;
  };
})();"""
}
