/*
 * Lays out calendar intervals that overlap in time as side-by-side columns. assign sorts indices
 * by start and sweeps them into groups of intervals that chain together by overlap. Each finished
 * group goes to assignWithinGroup, which writes into the shared placements array by original
 * index, so results come back in input order.
 */
package ru.taldaza.domain.usecase

object CalendarOverlapLayout {

    data class Interval(val startMinutes: Int, val endMinutes: Int)

    data class Placement(val columnIndex: Int, val columnCount: Int)

    fun assign(intervals: List<Interval>): List<Placement> {
        if (intervals.isEmpty()) return emptyList()
        /**
         * Ties on start put the longer interval first, so it gets the lower column.
         */
        val sortedIndices = intervals.indices.sortedWith(
            compareBy<Int> { intervals[it].startMinutes }.thenByDescending { intervals[it].endMinutes }
        )
        val placements = arrayOfNulls<Placement>(intervals.size)
        val group = mutableListOf<Int>()
        /**
         * Latest end seen in the current group.
         */
        var groupEnd = Int.MIN_VALUE

        fun flushGroup() {
            if (group.isEmpty()) return
            assignWithinGroup(group, intervals, placements)
            group.clear()
            groupEnd = Int.MIN_VALUE
        }

        // A new group starts once an interval begins after every interval of the current group has ended.
        for (originalIndex in sortedIndices) {
            val interval = intervals[originalIndex]
            // The >= test keeps touching intervals apart: one ending at 120 and one starting at
            // 120 land in separate groups, each with one column.
            if (group.isNotEmpty() && interval.startMinutes >= groupEnd) {
                flushGroup()
            }
            group.add(originalIndex)
            // Sorting is by start only, so an earlier long interval can outlast later ones; hence
            // the maximum.
            groupEnd = maxOf(groupEnd, interval.endMinutes)
        }
        /**
         * Without this final flush the last group gets no placements.
         */
        flushGroup()
        return intervals.indices.map { placements[it] ?: Placement(0, 1) }
    }

    // Puts each interval into the first column that is free at its start, opening a new column otherwise.
    private fun assignWithinGroup(
        originalIndices: List<Int>,
        intervals: List<Interval>,
        result: Array<Placement?>,
    ) {
        val columnEnds = mutableListOf<Int>()
        val columnOf = mutableMapOf<Int, Int>()
        for (index in originalIndices) {
            val interval = intervals[index]
            val reusable = columnEnds.indexOfFirst { interval.startMinutes >= it }
            if (reusable == -1) {
                columnOf[index] = columnEnds.size
                columnEnds.add(interval.endMinutes)
            } else {
                columnOf[index] = reusable
                columnEnds[reusable] = interval.endMinutes
            }
        }
        // Every member shares the group's count: 60–120 and 90–150 use two columns, so both get
        // count 2.
        val columnCount = maxOf(columnEnds.size, 1)
        for (index in originalIndices) {
            result[index] = Placement(columnOf[index] ?: 0, columnCount)
        }
    }
}
