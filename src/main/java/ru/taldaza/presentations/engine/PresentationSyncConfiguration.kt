package ru.taldaza.presentations.engine

/**
 * Изменяемое поведение движка, задаваемое хостом.
 *
 * На каждое значение есть значение по умолчанию; слишком малые значения
 * поднимаются до допустимого минимума.
 *
 * @property maxConcurrentDownloads параллельность скачивания файлов.
 * @property partRetryLimit число попыток на часть.
 * @property partRetryBackoffMillis пауза между попытками части.
 * @property diskHeadroomFactor запас свободного места перед скачиванием.
 * @property updateCheckTimeoutMillis таймаут проверки обновления.
 */
class PresentationSyncConfiguration(
    maxConcurrentDownloads: Int = 6,
    partRetryLimit: Int = 10,
    partRetryBackoffMillis: Long = 6_000L,
    // запас 20%
    diskHeadroomFactor: Double = 1.2,
    updateCheckTimeoutMillis: Long = 10_000L,
) {
    /** Не меньше 1. */
    val maxConcurrentDownloads: Int = maxConcurrentDownloads.coerceAtLeast(1)

    /** Не меньше 1. */
    val partRetryLimit: Int = partRetryLimit.coerceAtLeast(1)

    /** Не меньше 0 мс. */
    val partRetryBackoffMillis: Long = partRetryBackoffMillis.coerceAtLeast(0L)

    /** Не меньше 1.0 (не может уменьшить требуемое место). */
    val diskHeadroomFactor: Double = diskHeadroomFactor.coerceAtLeast(1.0)

    /** Не меньше 0 мс. */
    val updateCheckTimeoutMillis: Long = updateCheckTimeoutMillis.coerceAtLeast(0L)
}
