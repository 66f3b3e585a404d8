package ru.taldaza.data.support

/**
 * Тонкая абстракция плоского GET.
 *
 * @return [SupportHttpResponse] Тело ответа возвращается и при 4xx/5xx.
 */
public interface SupportHttpGetClient {

    /**
     * Non-2xx codes don't throw. Callers must check statusCode themselves.
     */
    public suspend fun get(url: String, headers: Map<String, String>): SupportHttpResponse
}
