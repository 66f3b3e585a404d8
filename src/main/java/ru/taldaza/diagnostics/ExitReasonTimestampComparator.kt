package ru.taldaza.diagnostics

/** Упорядочивает записи [ExitReasonRecord] по возрастанию времени. */
class ExitReasonTimestampComparator<T> : Comparator<Any?> {
	/**
	 * Both arguments must be ExitReasonRecord, or the casts throw ClassCastException.
	 */
	override fun compare(a: Any?, b: Any?): Int =
		compareValues((a as ExitReasonRecord).timestampMillis, (b as ExitReasonRecord).timestampMillis)
}
