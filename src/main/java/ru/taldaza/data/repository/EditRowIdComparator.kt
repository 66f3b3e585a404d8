/*
 * Orders SqlDelightContactCardRepository.EditRow values by ascending id, using compareValues on
 * the id field.
 */
package ru.taldaza.data.repository

private class EditRowIdComparator : Comparator<SqlDelightContactCardRepository.EditRow> {
    override fun compare(
        a: SqlDelightContactCardRepository.EditRow,
        b: SqlDelightContactCardRepository.EditRow,
    ): Int = compareValues(a.id, b.id)
}
