package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializer

/**
 * Глубокое слияние «сервер поверх бандла» для секции настроек.
 *
 * Данные сервера приходят как [JsonElement] и мержатся поверх бандла: серверные поля
 * с тем же именем переопределяют бандл, отсутствующие остаются (частичный ответ безопасен),
 * ключи вне бандла игнорируются при декодировании (бандл — схема).
 *
 * Кодирование и декодирование обёрнуты в runCatching: любой сбой (кривой JSON, реквизит
 * с другим типом) возвращает чистый бандл.
 */
object SettingsDeepMerge {

    /** Общий Json для кодирования бандла и декодирования результата слияния. */
    val json: Json = Json {
        // Server keys with no bundled field are dropped on decode instead of failing the whole
        // merge.
        ignoreUnknownKeys = true
        // Writing defaults keeps every bundled field in bundledJson, so each server value has a
        // bundled value to merge into and kind-check against.
        encodeDefaults = true
    }

    inline fun <reified T> merge(bundled: T, serverRaw: JsonElement?): T {
        // Returns the bundled instance itself, with no encode/decode round trip.
        if (serverRaw == null) return bundled
        val serializer = serializer<T>()
        return runCatching {
            val bundledJson = json.encodeToJsonElement(serializer, bundled)
            val merged = mergeValues(bundledJson, serverRaw)
            json.decodeFromJsonElement(serializer, merged)
        }.getOrDefault(bundled)
    }

    /**
     * Рекурсивно накладывает [server] поверх [bundled]: объекты сливаются по ключам,
     * массивы и прочие значения заменяются серверными.
     */
    fun mergeValues(bundled: JsonElement, server: JsonElement): JsonElement {
        // A null bundled default has no kind to check against, so the server value is used as is.
        if (bundled is JsonNull) return server
        @Suppress("REDUNDANT_ELSE_IN_WHEN")
        return when {
            bundled is JsonObject && server is JsonObject ->
                JsonObject(
                    buildMap {
                        putAll(bundled)
                        // Server-only keys are added unchanged; shared keys recurse. Example:
                        // bundled {a:1,b:{c:2}} with server {b:{d:3}} gives {a:1,b:{c:2,d:3}}.
                        server.forEach { (k, sv) ->
                            put(k, bundled[k]?.let { bv -> mergeValues(bv, sv) } ?: sv)
                        }
                    },
                )
            // Arrays are replaced whole, so a shorter server list shrinks the result.
            bundled is JsonArray && server is JsonArray -> server

            // Type-safety: сервер может прислать строку туда, где bundled-default — число/bool.
            // kotlinx-serialization тогда кидает, и runCatching в merge вернул бы чистый bundled,
            // теряя легитимные серверные переопределения рядом. Здесь server-значение отклоняется,
            // если его kind (тип примитивного содержимого) не совпадает с bundled, — остальные
            // серверные правки сохраняются, отбрасывается только конкретное поле.
            else -> {
                val bundledKind = primitiveKind(bundled)
                val serverKind = primitiveKind(server)
                // Example: bundled 5 with server "5" keeps 5; bundled 5 with server 7.5 gives 7.5,
                // since integers and decimals share NUMBER.
                if (bundledKind != null && serverKind != null && bundledKind != serverKind) bundled
                else server
            }
        }
    }

    /**
     * Дискретный «тип» JsonElement для сравнения bundled-default с серверным значением.
     * Возвращает null для не-примитивов (Object/Array) и для JsonNull — для них kind-check не нужен.
     *
     * Строки в кавычках — STRING; литералы `true`/`false` — BOOL; содержимое, которое парсится
     * через `toDoubleOrNull`, — NUMBER (целые и дробные числа не различаются); всё остальное — STRING.
     */
    private fun primitiveKind(value: JsonElement): PrimitiveKind? = when {
        value is JsonNull -> null
        value !is JsonPrimitive -> null
        value.isString -> PrimitiveKind.STRING
        // Only unquoted literals reach here; a quoted "true" is already STRING.
        value.content == "true" || value.content == "false" -> PrimitiveKind.BOOL
        value.content.toDoubleOrNull() != null -> PrimitiveKind.NUMBER
        else -> PrimitiveKind.STRING
    }

    private enum class PrimitiveKind { STRING, NUMBER, BOOL }
}
