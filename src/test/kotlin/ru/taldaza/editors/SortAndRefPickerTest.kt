/*
 * Drives SortEditorViewModel and RefOptionPickerViewModel the way the screens would. In the sort
 * test, a key is added and another is disabled; the test then checks that apply writes only the
 * enabled keys, with priorities renumbered from 1. The picker test collects filteredOptions while
 * a search runs. It checks that matching ignores letter case and that single mode holds at most
 * one id. Work posted to the main looper runs only when the test idles the looper.
 */
package ru.taldaza.editors

import android.app.Application
import android.os.Looper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.entity.SortKeyEdit
import ru.taldaza.domain.reference.ReferenceOption
import ru.taldaza.domain.reference.ReferenceRepository
import ru.taldaza.domain.reference.ReferenceTable
import ru.taldaza.domain.sort.SortKey
import ru.taldaza.features.editors.filters.RefOptionPickerViewModel
import ru.taldaza.features.editors.sort.SortEditorViewModel

/** J18 sort editor and J19 reference picker, through their view models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SortAndRefPickerTest {
    /**
     * Column with no column name, fixed width 100, shown, searchable and sortable.
     */
    private fun col(alias: String, position: Int) = ColumnSpec(
        alias, null, ColumnSpec.FilterType.STRING, ColumnSpec.DisplayType.STRING, true, position, 100, true, true,
    )

    @Test
    fun sortPrioritiesCloseGapsAndApplyWritesEnabledKeysInOrder() {
        val repo = RecordingListConfigRepository()
        // Name with direction 1 at priority 1 and City with direction -1 at priority 2 are the
        // starting keys.
        val existing = listOf(SortKey("Name", 1, 1), SortKey("City", -1, 2))
        // The three columns let Region be added as a new key; the defaults list is empty.
        val vm = SortEditorViewModel(repo, ListName.CLIENTS_SORTING, listOf(col("Name", 1), col("City", 2), col("Region", 3)), existing, emptyList())
        vm.onDirectionTap("Region", 1)   // appended as priority 3
        vm.onDirectionTap("Name", 0)     // disabled: City becomes 1, Region 2
        vm.onApply {}
        // Runs the queued sort write so that sortWrites holds exactly one entry.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf(SortKeyEdit("City", -1, 1), SortKeyEdit("Region", 1, 2)),
            repo.sortWrites.single().second,
        )
    }

    @Test
    fun pickerSearchesCaseInsensitivelyAndSingleModeKeepsOneId() {
        // The search text must match both "Москва" and "МОСКОВСКАЯ обл." despite the difference in
        // case, and must not match "Казань".
        val options = listOf(ReferenceOption(1, "Москва"), ReferenceOption(2, "Казань"), ReferenceOption(3, "МОСКОВСКАЯ обл."))
        val refs = object : ReferenceRepository {
            // The observed flow emits nothing, so the options come only from loadOptions.
            override fun observeOptions(table: ReferenceTable): Flow<List<ReferenceOption>> = emptyFlow()
            override suspend fun loadOptions(table: ReferenceTable) = options
        }
        // Starts in single mode with id 2 already selected.
        val vm = RefOptionPickerViewModel(refs, ReferenceTable.entries.first(), RefOptionPickerViewModel.Mode.SINGLE, setOf(2))
        val seen = mutableListOf<List<ReferenceOption>>()
        // Records every emitted list; only the latest one is checked.
        val job = kotlinx.coroutines.MainScope().launch { vm.filteredOptions.collect { seen += it } }
        vm.setSearch("моск")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1L, 3L), seen.last().map { it.id })
        // In single mode, picking 1 replaces the earlier 2 rather than adding to it.
        vm.toggle(1)
        assertEquals(setOf(1L), vm.selectedIds.value)
        // Toggling the selected id again clears it, leaving no selection.
        vm.toggle(1)
        assertEquals(emptySet<Long>(), vm.selectedIds.value)
        job.cancel()
    }
}
