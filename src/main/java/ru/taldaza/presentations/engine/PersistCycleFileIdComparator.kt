/*
 * A stateless Comparator that sorts PendingFileRow values by file ID.
 */
package ru.taldaza.presentations.engine

import ru.taldaza.presentations.storage.PendingFileRow

/**
 * Упорядочивает ожидающие файлы по возрастанию [PendingFileRow.fileId].
 */
internal class PersistCycleFileIdComparator : Comparator<PendingFileRow> {
    /**
     * compareValues follows the natural ordering of fileId, and ties return 0 with no further
     * tiebreak.
     */
    override fun compare(a: PendingFileRow, b: PendingFileRow): Int = compareValues(a.fileId, b.fileId)
}
