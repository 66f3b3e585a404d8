package ru.taldaza.calendar

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.planning.SharedPreferencesCalendarVisibleItemsStore
import ru.taldaza.data.repository.SqlDelightActivityForEditRepository
import ru.taldaza.data.repository.SqlDelightActivityRepository
import ru.taldaza.data.repository.SqlDelightActivityTypeRepository
import ru.taldaza.data.repository.SqlDelightClientRepository
import ru.taldaza.data.repository.SqlDelightClientToActivityRepository
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.data.repository.SqlDelightContactListRepository
import ru.taldaza.domain.planning.CalendarPlanningSelection
import ru.taldaza.domain.planning.PlanningPanelMode
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.features.calendar.CalendarUiState
import ru.taldaza.features.calendar.CalendarViewModel
import ru.taldaza.features.calendar.PlanningDropCoordinator
import ru.taldaza.features.calendar.PlanningPanelRowKind
import ru.taldaza.features.calendar.PlanningPanelUiState
import ru.taldaza.features.calendar.PlanningPanelViewModel
import ru.taldaza.testing.AppDb

/** Calendar jobs through the app's own view models over the migrated database (J20, J21, J22). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarJobsTest {
    private val app = AppDb()
    private val activities = SqlDelightActivityRepository(app.opener, app.holder)
    private val links = SqlDelightClientToActivityRepository(app.opener, app.holder)
    private val today = LocalDate.now(ZoneOffset.UTC)
    private val wire = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    private fun at(day: LocalDate, hour: Int) = day.atTime(hour, 0).format(wire)

    private fun calendar() = CalendarViewModel(
        activities, app.settings, activities, links, SqlDelightActivityForEditRepository(app.db),
        SharedPreferencesCalendarVisibleItemsStore(app.context), SavedStateHandle(),
    ).also { vm -> vm.viewModelScope.launch { vm.uiState.collect {} } }

    private fun CalendarViewModel.loaded() = app.await { (uiState.value as? CalendarUiState.Loaded) }

    @Test
    fun calendarShowsThePeriodNavigatesKeepsTheVisibleItemsMenuAndMovesAnActivityByDrag() {
        app.reference("ActivityType")
        app.exec("INSERT INTO Activity (ID, ActivityTypeID, StartTime, EndTime, Notes, AgreementNotes) VALUES (1, 1, '${at(today, 10)}', '${at(today, 11)}', 'n', 'agreed')")
        val vm = calendar()

        vm.setView(CalendarView.DAY)
        app.await { vm.loaded().takeIf { it.period.view == CalendarView.DAY && it.activities.isNotEmpty() } }
        vm.step(1)
        val tomorrow = app.await { vm.loaded().takeIf { it.period.anchorDate == today.plusDays(1) } }
        assertTrue(tomorrow.activities.isEmpty())
        vm.goToToday()
        val shown = app.await { vm.loaded().takeIf { it.period.anchorDate == today && it.activities.isNotEmpty() } }
        assertEquals(listOf(1L), shown.activities.map { it.id })
        vm.setView(CalendarView.MONTH)
        val month = app.await { vm.loaded().takeIf { it.period.view == CalendarView.MONTH } }
        assertTrue(month.period.visibleDays.size >= 28 && today in month.period.visibleDays)
        assertEquals(listOf(1L), month.activities.map { it.id })
        vm.setView(CalendarView.DAY)

        // Visible-items menu: the planning choice survives into the next calendar.
        vm.togglePlanningClients()
        vm.togglePlanningTargetOnly()
        assertEquals(CalendarPlanningSelection(PlanningPanelMode.CLIENTS, true), calendar().planningSelection.value)

        // Drag to 14:00 next day, confirm: times move, the other fields stay.
        vm.beginReschedule(1, at(today, 10), at(today.plusDays(1), 14), at(today.plusDays(1), 15))
        assertTrue(vm.rescheduleBodyText("{old} → {new}", "{old} → {new_day} {new}").isNotEmpty())
        vm.confirmReschedule()
        app.await { true.takeIf { vm.pendingReschedule.value == null } }
        assertEquals(
            listOf(listOf(at(today.plusDays(1), 14), at(today.plusDays(1), 15), "n", "agreed")),
            app.query("SELECT StartTime, EndTime, Notes, AgreementNotes FROM Activity WHERE ID = 1", 4),
        )
    }

    @Test
    fun planningPanelClientDroppedOnTheGridIsConfirmedIntoAnActivityWithItsClient() = runBlocking {
        app.exec("INSERT INTO ActivityType (ID, Name, SortOrder) VALUES (7, '${app.settings.profile.calendar.planning.activityTypeName}', 1)")
        app.reference("CompanyType")
        app.reference("ClientType")
        app.exec("INSERT INTO Company (ID, Name, CompanyTypeID) VALUES (10, 'Аптека №1', 1)")
        app.exec("INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName) VALUES (20, 10, 1, 'Иванов', 'Пётр')")
        val companies = SqlDelightCompanyRepository(app.holder)
        val clients = SqlDelightClientRepository(app.holder)
        val panel = PlanningPanelViewModel(
            companies, SqlDelightContactListRepository(app.holder),
            app.listConfig,
            app.settings, app.filters, clients, companies,
        )
        val coordinator = PlanningDropCoordinator(app.settings, SqlDelightActivityTypeRepository(app.db), activities, activities, links)

        panel.apply(CalendarPlanningSelection(PlanningPanelMode.CLIENTS))
        val row = app.await { (panel.uiState.value as? PlanningPanelUiState.Ready)?.rows?.firstOrNull { it.kind is PlanningPanelRowKind.Client } }
        val payloads = panel.dragPayloads(row)
        coordinator.drop(payloads, today.plusDays(1).atTime(9, 0), existingActivities = emptyList())
        assertEquals(listOf(at(today.plusDays(1), 9)), coordinator.projected.value.map { it.startTime })

        coordinator.confirm()
        assertTrue(coordinator.projected.value.isEmpty())
        assertEquals(
            listOf(listOf("7", at(today.plusDays(1), 9), "10", "20")),
            app.query("SELECT a.ActivityTypeID, a.StartTime, a.CompanyID, l.ClientID FROM Activity a JOIN ClientToActivity l ON l.ActivityID = a.ID", 4),
        )
    }
}
