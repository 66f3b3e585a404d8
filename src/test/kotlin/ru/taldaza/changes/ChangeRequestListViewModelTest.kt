/*
 * Checks that ChangeRequestListViewModel filters the repository's change-request list by status
 * aggregate and picks an empty reason by comparing the filtered result with the full list. It also
 * checks that selecting a request whose details come back null clears the selection. Both tests
 * read view-model state that is computed off the main thread. Each test keeps a collector on the
 * MainScope and then calls settle, which advances the Robolectric main looper and sleeps until the
 * expected state shows up. Both tests share one in-memory repository backed by a MutableStateFlow,
 * so the first test can empty the data by assigning to it.
 */
package ru.taldaza.changes

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.domain.changerequest.CREntityBranch
import ru.taldaza.domain.changerequest.CRRequestType
import ru.taldaza.domain.changerequest.CRStatusAggregate
import ru.taldaza.domain.changerequest.CRStatusStage
import ru.taldaza.domain.changerequest.ChangeRequestDetails
import ru.taldaza.domain.changerequest.ChangeRequestListItem
import ru.taldaza.domain.changerequest.ChangeRequestNameSource
import ru.taldaza.domain.repository.ChangeRequestListRepository
import ru.taldaza.features.changes.ChangeRequestDetailState
import ru.taldaza.features.changes.ChangeRequestEmptyReason
import ru.taldaza.features.changes.ChangeRequestListUiState
import ru.taldaza.features.changes.ChangeRequestListViewModel

/** J16: the change-request list filters in memory and drops a selection whose request is gone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChangeRequestListViewModelTest {
    /**
     * Builds a list item with the given id and stage; its timestamp is 1000 × id, so each item
     * sorts in a fixed order.
     */
    private fun cr(id: Long, stage: CRStatusStage) = ChangeRequestListItem(
        id, CREntityBranch.Company, CRRequestType.Update, stage, 1_000L * id, "Аптека $id", null, ChangeRequestNameSource.LIVE, "Аптека",
    )

    /**
     * The stages New, ApproveAdm and ApproveTL are chosen so that the InProgress filter matches
     * ids 1 and 3 but not 2. Assigning to this flow pushes a new list to every observer of
     * observeAll.
     */
    private val all = MutableStateFlow(listOf(cr(1, CRStatusStage.New), cr(2, CRStatusStage.ApproveAdm), cr(3, CRStatusStage.ApproveTL)))
    /**
     * Both list methods read the same flow, so observed data and one-shot loads always agree.
     */
    private val repo = object : ChangeRequestListRepository {
        override fun observeAll(): Flow<List<ChangeRequestListItem>> = all
        override suspend fun loadAll(): List<ChangeRequestListItem> = all.value
        // Any id yields no details, which is what makes a selection look deleted in the second
        // test.
        override fun observeDetail(id: Long): Flow<ChangeRequestDetails?> = flowOf(null)
        override suspend fun loadDetail(id: Long): ChangeRequestDetails? = null
    }

    /**
     * Runs the main looper past the 250 ms query debounce while the Default-dispatched pipeline finishes,
     * until [done] holds (at most about 5 s, so a busy machine doesn't fail the test).
     */
    private fun settle(done: () -> Boolean = { false }) {
        // Ten fixed rounds of 300 ms of looper time plus a 30 ms real sleep run first, whatever
        // done reports. That is 3 s of looper time, well past the debounce.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); Thread.sleep(30) }
        val deadline = System.currentTimeMillis() + 5_000
        // Stops polling at the 5 s wall-clock deadline without failing; the assertions that follow
        // report any state that is still wrong.
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            Thread.sleep(30)
        }
    }

    @Test
    fun statusFacetFiltersAndEmptyReasonsFollowTheTotal() {
        val vm = ChangeRequestListViewModel(repo, SavedStateHandle())
        val scope = MainScope()
        // Keeps uiState collected so its value goes on updating while the test reads it; the scope
        // is cancelled at the end.
        scope.launch { vm.uiState.collect {} }
        vm.onStatusFilter(CRStatusAggregate.InProgress)
        settle { vm.uiState.value is ChangeRequestListUiState.Ready }
        val ready = vm.uiState.value as ChangeRequestListUiState.Ready
        assertEquals(setOf(1L, 3L), ready.items.map { it.id }.toSet())
        // The total counts all three requests, not just the two that pass the filter.
        assertEquals(3, ready.total)

        vm.onStatusFilter(CRStatusAggregate.Rejected)
        settle { vm.uiState.value is ChangeRequestListUiState.Empty }
        // Rejected matches none of the three requests while the total is still 3, so the reason is
        // FILTERED_OUT.
        assertEquals(ChangeRequestListUiState.Empty(ChangeRequestEmptyReason.FILTERED_OUT), vm.uiState.value)

        // With the Rejected filter still active, an empty source must switch the reason to
        // NO_DATA.
        all.value = emptyList()
        settle { vm.uiState.value == ChangeRequestListUiState.Empty(ChangeRequestEmptyReason.NO_DATA) }
        assertEquals(ChangeRequestListUiState.Empty(ChangeRequestEmptyReason.NO_DATA), vm.uiState.value)
        scope.cancel()
    }

    @Test
    fun selectingADeletedRequestClearsTheSelection() {
        val vm = ChangeRequestListViewModel(repo, SavedStateHandle())
        val scope = MainScope()
        scope.launch { vm.detailState.collect {} }
        // Id 2 is in the list, but its details are null, so the view model is expected to drop the
        // selection and report an empty detail state.
        vm.onSelect(2)
        settle { vm.selectedId.value == null }
        assertNull(vm.selectedId.value)
        assertEquals(ChangeRequestDetailState.Empty, vm.detailState.value)
        scope.cancel()
    }
}
