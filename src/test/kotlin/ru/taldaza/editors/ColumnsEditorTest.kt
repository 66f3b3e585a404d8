/*
 * Exercises the columns editor in two steps. The first is the conversion from ColumnSpec to editor
 * rows: visible and hidden columns, renumbered positions, the filter type's ordinal as field type,
 * and a "display;flags" format string. The second is ColumnsEditorViewModel's apply flow. Apply is
 * only allowed after an edit, and a write that throws does not run the completion callback; the
 * error is exposed instead. Writes go to RecordingListConfigRepository, built here to fail on
 * every write.
 */
package ru.taldaza.editors

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.features.editors.columns.ColumnsEditorState
import ru.taldaza.features.editors.columns.ColumnsEditorViewModel

/** J17: the columns editor turns list columns into CustomizableColumn rows and writes them back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColumnsEditorTest {
    /**
     * Column name is "companies.field." plus the alias; width is fixed at 120.
     */
    private fun spec(alias: String, position: Int, shown: Boolean, filter: ColumnSpec.FilterType = ColumnSpec.FilterType.STRING,
                     display: ColumnSpec.DisplayType = ColumnSpec.DisplayType.STRING, searchable: Boolean = true, sortable: Boolean = true) =
        ColumnSpec(alias, "companies.field.$alias", filter, display, shown, position, 120, searchable, sortable)

    /**
     * Positions 3, 7 and 5 have gaps on purpose, so renumbering can be seen.
     */
    private val specs = listOf(
        spec("Name", 3, true),
        spec("Rating", 7, true, ColumnSpec.FilterType.NUMBER, ColumnSpec.DisplayType.DOUBLE, searchable = false, sortable = false),
        spec("RegionName", 5, false, ColumnSpec.FilterType.MULTI_SELECT_ID),
    )

    @Test
    fun rowsCarryFilterTypeFormatAndRenumberedPositions() {
        val state = ColumnsEditorState.fromColumnSpecs(specs)
        val (name, rating) = state.visibleColumns
        val region = state.hiddenColumns.single()
        // Visible columns come first in position order (Name at 3, Rating at 7), then the hidden
        // RegionName at 5, giving 1, 2, 3.
        assertEquals(listOf(1, 2, 3), listOf(name.position, rating.position, region.position))
        // fieldType is the filter type's ordinal, fieldFormat the "display;flags" text the parser reads back.
        assertEquals(ColumnSpec.FilterType.NUMBER.ordinal0, rating.fieldType)
        // A DOUBLE column that is neither sortable nor searchable lists both negative flags after
        // its display type.
        assertEquals("double;non-sortable;non-searchable", rating.fieldFormat)
        assertEquals(ColumnSpec.FilterType.MULTI_SELECT_ID.ordinal0, region.fieldType)
        // Sortable and searchable give only "searchable"; being sortable adds no flag.
        assertEquals("string;searchable", name.fieldFormat)
        assertEquals("companies.field.Name", name.columnName)
        assertEquals(0, name.alignment)
    }

    /** Apply waits for a change; a failed write reports the error and leaves the modal open (applied columns: CompaniesAppTest). */
    @Test
    fun applyWaitsForAChangeAndAFailedWriteKeepsTheModalOpen() {
        // Every columns write throws IllegalStateException("db").
        val vm = ColumnsEditorViewModel(RecordingListConfigRepository(IllegalStateException("db")), ListName.COMPANIES_FIELDS, specs)
        // Apply stays off until something differs from the starting columns.
        assertFalse(vm.canApply)
        // Toggling the hidden RegionName column is the change that enables apply.
        vm.onToggle("RegionName")
        var done = 0
        vm.onApply { done++ }
        // Runs the write coroutine queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, done)
        // The callback never ran, and the thrown message is exposed through applyError.
        assertEquals("db", vm.applyError.value?.message)
    }

    @Test(expected = IllegalArgumentException::class)
    fun onlyFieldListsAreAccepted() {
        // The constructor rejects a sorting list, so only field lists can be edited.
        ColumnsEditorViewModel(RecordingListConfigRepository(), ListName.COMPANIES_SORTING, specs)
    }
}
