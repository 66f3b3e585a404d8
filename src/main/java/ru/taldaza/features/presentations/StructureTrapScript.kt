package ru.taldaza.features.presentations

/**
 * JS-скрипт фильтрующей ловушки: через `Object.defineProperty(window, 'structure', ...)` при
 * присвоении `structure` удаляет из `presentations` элементы, чей `String(p.id)` входит в
 * [hiddenIds]. Пустой список ничего не отфильтровывает.
 */
object StructureTrapScript {
    /** Возвращает текст скрипта; id сравниваются как строки с обеих сторон. */
    fun source(hiddenIds: List<Long>): String =
        """
        (function () {
          // Сравнение по СТРОКАМ (id может прийти числом ИЛИ строкой; Number("")===0/
          // NaN дают мис-классификацию). String(id) с обеих сторон. idsJson числовой. Twin iOS.
          var hidden = new Set(${hiddenIds.joinToString(",", prefix = "[", postfix = "]")}.map(String));
          var captured;
          // Pattern 3 — фильтрующая ловушка: УДАЛЯЕТ скрытые презентации из structure
          // (текущая сборка игнорирует поле hidden → удаление обязательно). configurable
          // для re-evaluate; var structure исполняется ПОСЛЕ → присваивание через setter.
          Object.defineProperty(window, 'structure', {
            configurable: true,
            set: function (value) {
              if (value && Array.isArray(value.presentations)) {
                value.presentations = value.presentations.filter(function (p) {
                  return !hidden.has(String(p.id));
                });
              }
              captured = value;
            },
            get: function () { return captured; }
          });
        })();
        """.trimIndent()
}
