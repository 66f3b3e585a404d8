package ru.taldaza.data.support

/**
 * Результат одного HTTP-GET через [SupportHttpGetClient].
 *
 * @property statusCode HTTP status code.
 * @property body сырые байты ответа; пустой массив, когда тела нет.
 */
public data class SupportHttpResponse(
    val statusCode: Int,
    val body: ByteArray
) {
    // Массив сравнивается по содержимому.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SupportHttpResponse) return false
        // Default data-class equality would compare the arrays by reference.
        return statusCode == other.statusCode && body.contentEquals(other.body)
    }

    /**
     * This agrees with equals: equal bytes held in different arrays produce the same hash.
     */
    override fun hashCode(): Int = statusCode * 31 + body.contentHashCode()
}
