package ru.taldaza.data.sync

/**
 * Рабочий снимок строки `Synchronization`.
 */
public data class SyncState(
    /**
     * CurrentNumber; 0, если значение отсутствует.
     */
    public val currentNumber: Int,
    /**
     * LastSuccessNumber.
     */
    public val lastSuccessNumber: Int,
    /**
     * LastPreSuccessNumber.
     */
    public val lastPreSuccessNumber: Int,
    /**
     * UniqueUserName, или "", если он ещё не задан.
     */
    public val uniqueUserName: String,
)
