package ru.taldaza.data.sync

/**
 * Применяет ServerSettings-конфиги списков к локальным CustomizableColumns.
 *
 * Надёжность: best-effort. Битый/нечитаемый JSON → fallback (локальная конфигурация не
 * перезаписывается) + событие. Непишемый baseline НЕ роняет inserted — следующий цикл догонит.
 */

fun interface ListConfigMaterializing {
    /**
     * Can run repeatedly; a list whose server data equals its stored baseline is skipped.
     */
    fun materialize()
}
