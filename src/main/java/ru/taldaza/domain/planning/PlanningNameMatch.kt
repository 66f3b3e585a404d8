package ru.taldaza.domain.planning

import java.text.Normalizer

/** NFC-нормализованное сравнение имён/ключей. Одно имя может храниться в разных формах
 *  (NFC/NFD, склеенный/разделённый composed char) — raw `equals`/`containsKey` тогда
 *  silently miss'ят. */
object PlanningNameMatch {
    fun normalize(string: String): String = Normalizer.normalize(string, Normalizer.Form.NFC)

    /**
     * Every key is normalized on each call. If several keys normalize equal, the first in
     * iteration order wins.
     */
    fun <V> value(map: Map<String, V>, key: String): V? {
        val needle = normalize(key)
        return map.entries.firstOrNull { normalize(it.key) == needle }?.value
    }

    fun contains(list: List<String>, name: String): Boolean {
        val needle = normalize(name)
        return list.any { normalize(it) == needle }
    }
}
