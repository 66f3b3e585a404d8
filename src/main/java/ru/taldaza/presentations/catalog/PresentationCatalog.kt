package ru.taldaza.presentations.catalog

import java.io.File
import org.json.JSONObject
import ru.taldaza.presentations.storage.PresentationRow

/**
 * Обнаружение скачанных презентаций по файловой раскладке.
 *
 * - Каталог с именем `presentation` + число = одна презентация; её ID — это число.
 * - Отображаемое имя читается из `structure.json` (`settings.name`), см. [readSettings].
 * - Скрытые презентации тоже возвращаются, с выставленным флагом.
 * - Каталоги, у которых после префикса стоит не число (`presentation_backup`,
 *   `presentationold`), тихо пропускаются.
 *
 * Читает только файловую систему и возвращает строки; ничего не пишет.
 */
class PresentationCatalog {

    /**
     * Сканирует [webRoot] и возвращает по одной строке на каждый каталог
     * `presentation<N>`, отсортированные по ID.
     */
    fun scan(webRoot: File): List<PresentationRow> =
        webRoot.listFiles()
            .orEmpty()
            .filter { it.isDirectory && it.name.startsWith(FOLDER_PREFIX) }
            .mapNotNull { folder ->
                val id = folder.name.removePrefix(FOLDER_PREFIX).toLongOrNull()
                    ?: return@mapNotNull null // presentation_backup, presentationold
                val (displayName, hidden) = readSettings(folder)
                PresentationRow(
                    id = id,
                    name = displayName ?: folder.name, // без имени в настройках — имя папки
                    folder = folder.name,
                    isHidden = hidden,
                )
            }
            .sortedBy { it.id }

    private companion object {
        /**
         * Digits may carry a sign or leading zeros: "presentation-5" gives ID -5, and
         * "presentation007" gives ID 7, the same as "presentation7", so both rows are returned.
         */
        const val FOLDER_PREFIX = "presentation"

        /**
         * Отображаемое имя и флаг скрытия из `structure.json` -> settings.
         * Если файл не читается или настроек нет — `null to false`.
         */
        fun readSettings(folder: File): Pair<String?, Boolean> {
            val file = File(folder, "structure.json")
            // A missing or unparsable structure.json ends up as null to false, so one broken
            // folder never stops the scan.
            return runCatching {
                val settings = JSONObject(file.readText()).optJSONObject("settings")
                    ?: return@runCatching null to false
                val hidden = settings.optBoolean("hidden", false)
                // An empty name is treated as absent, so the row falls back to the folder name.
                val name = settings.optString("name", "").ifEmpty { null }
                name to hidden
            }.getOrNull() ?: (null to false)
        }
    }
}
