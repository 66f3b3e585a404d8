/*
 * A stateless Comparator that sorts PresentationFileRow values by file ID.
 */
package ru.taldaza.presentations.engine

import ru.taldaza.presentations.storage.PresentationFileRow

/**
 * Упорядочивает строки файлов по возрастанию [PresentationFileRow.fileId].
 */
internal class FinalizeCycleFileIdComparator : Comparator<PresentationFileRow> {
    /**
     * Equal IDs return 0, so their relative order is left to the caller's sort.
     */
    override fun compare(a: PresentationFileRow, b: PresentationFileRow): Int = compareValues(a.fileId, b.fileId)
}
