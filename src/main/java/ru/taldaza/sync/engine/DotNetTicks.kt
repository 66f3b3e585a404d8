package ru.taldaza.sync.engine

/**
 * Server versions arrive as absolute .NET ticks (100 ns intervals
 * since 0001-01-01 00:00:00). Android-side references use epoch
 * milliseconds. This converter is the boundary between the two.
 */
object DotNetTicks {

    /** Ticks at 1970-01-01 00:00:00 UTC. */
    const val UNIX_EPOCH_TICKS: Long = 621_355_968_000_000_000L
    const val TICKS_PER_MILLISECOND: Long = 10_000L

    /**
     * Division truncates toward zero: UNIX_EPOCH_TICKS + 15_000 gives 1. Ticks before 1970 give
     * negative values.
     */
    fun toEpochMs(ticks: Long): Long =
        (ticks - UNIX_EPOCH_TICKS) / TICKS_PER_MILLISECOND

    /**
     * Parses a decimal string of .NET ticks into epoch milliseconds.
     * Returns null for unparseable input.
     */
    fun toEpochMs(raw: String): Long? = raw.trim().toLongOrNull()?.let(::toEpochMs)
}
