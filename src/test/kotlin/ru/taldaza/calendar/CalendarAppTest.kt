package ru.taldaza.calendar

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.EntryPointAccessors
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.core.generated.A11yId
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.features.main.MainShellEntryPoint
import ru.taldaza.stubs.host.HostStandIns
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.testing.AppUi

/**
 * The calendar tab and the activity card from the app's start (MainActivity, sign-in, first sync against the
 * stand-in), each change checked in what the next sync uploads. A tablet-sized window: the planning panel is
 * 340 dp wide.
 */
@Config(qualifiers = "ru-w1280dp-h900dp")
@LazyApplication(LazyLoad.ON)
@RunWith(StartAppRunner::class)
class CalendarAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)
    private val today = LocalDate.now(ZoneOffset.UTC)
    private val monday = today.with(DayOfWeek.MONDAY)
    private val todayColumn = (today.dayOfWeek.value - 1)

    @Test
    fun calendarShowsTheServersActivitiesInEachView_plansAndMovesByDrag_andUploadsBoth() {
        val tuesday = serverId(at(monday.plusDays(1), 10))
        ui.signInToShell() // the calendar is the shell's first tab, week view
        val tuesdayVisit = cell("Городская поликлиника №1", "10:00–11:00")
        ui.await(tuesdayVisit)
        ui.await(cell("Аптека «Здоровье»", "14:00–15:00"))

        // J20 day view: today's rows; the Tuesday row one step per day away; back to today.
        ui.click(hasText("День"))
        ui.await(cell("Аптека «Здоровье»", "09:00–10:00"))
        val toTuesday = monday.plusDays(1).toEpochDay() - today.toEpochDay()
        repeat(abs(toTuesday).toInt()) { ui.click(hasTestTag(if (toTuesday < 0) "calendar.toolbar.prev_button" else "calendar.toolbar.next_button")) }
        ui.await(tuesdayVisit)
        if (toTuesday != 0L) ui.click(hasTestTag("calendar.toolbar.today_button"))
        ui.await(cell("Аптека «Здоровье»", "09:00–10:00"))

        // Month view from the overflow menu: the week's rows as chips in the day grid.
        ui.click(hasTestTag("calendar.toolbar.overflow_button"))
        ui.click(hasTestTag("calendar.view_menu.period.month"))
        ui.await(hasTestTag("calendar.grid.month"))
        ui.await(tuesdayVisit)
        ui.click(hasText("Неделя"))
        ui.await(hasTestTag("calendar.grid.week"))

        // Visible-items menu → the planning panel lists the companies; J21 a company dragged onto today 18:00, confirmed.
        ui.click(hasTestTag("calendar.toolbar.visible_items_button"))
        ui.click(hasTestTag("calendar.view_menu.items.planning_companies"))
        val cardioRow = hasClickAction() and hasAnyDescendant(hasText("Клиника «Кардио»")) and hasAnyAncestor(hasTestTag("calendar.planning_panel.list"))
        ui.await(cardioRow)
        dragTo(cardioRow, todayColumn, "18:00")
        ui.click(hasTestTag("calendar.planning_panel.confirm"))
        ui.await(cell("Клиника «Кардио»", "18:00"))
        // A client dragged onto 19:00 of a day next to today when her pharmacy has no visit (it has today's and
        // Thursday's): its cell names the client.
        ui.click(hasTestTag("calendar.toolbar.visible_items_button"))
        ui.click(hasTestTag("calendar.view_menu.items.planning_clients"))
        val petrovaRow = hasClickAction() and hasAnyDescendant(hasText("Петрова", substring = true)) and hasAnyAncestor(hasTestTag("calendar.planning_panel.list"))
        ui.await(petrovaRow)
        dragTo(petrovaRow, listOf(todayColumn - 1, todayColumn + 1).first { it in 0..6 && it != 3 }, "19:00")
        ui.click(hasTestTag("calendar.planning_panel.confirm"))
        ui.await(cell("Петрова Анна Игоревна", "19:00"))

        // J22 the Tuesday visit dragged onto today 11:00, confirmed.
        dragTo(tuesdayVisit, todayColumn, "11:00")
        ui.click(hasTestTag("calendar.reschedule_confirm.confirm_button"))
        ui.await(cell("Городская поликлиника №1", "11:00–12:00"))

        ui.syncFromSettings()
        ui.uploaded("the planned activity") { it["Command"] == "New" && it["ClientTable"] == "Activity" && it["StartTime"] == at(today, 18) }
        val moved = ui.uploaded("the moved activity") { it["Command"] == "Modify" && it["ServerID"] == "$tuesday" }
        assertEquals(at(today, 11) to at(today, 12), moved["StartTime"] to moved["EndTime"])
        assertEquals("Обсудить Кардиомин", moved["Notes"])
    }

    @Test
    fun cardCreatesEditsCancelsWithAReasonAndDeletes_andTheNextSyncUploadsEach() {
        val edited = serverId(at(today, 13))
        val cancelled = serverId(at(today, 9))
        val deleted = serverId(at(today, 16))
        // The server's profile gives a conference default times out of range: picking that type keeps the card's times.
        serverProfile("""{"card":{"times":{"defaultByType":{"Конференция":{"start":"24:00","end":"12:60"}}}}}""")
        ui.signInToShell()
        ui.poll("the server's default times") { "24:00" in profile().activity.card.times.defaultByType.toString() }

        // J23 "new" (today 12:00) → a group event at the pharmacy with a participant (J26), a comment, saved.
        ui.click(hasTestTag("calendar.fab_new"))
        pick("activity_card.type", "Конференция")
        ui.click(hasTestTag("activity_card.company"))
        ui.click(hasText("Аптека «Здоровье»") and hasAnyAncestor(hasTestTag("activity_card.client_company_picker.panel")))
        tick("Петрова")
        comment("Семинар по Кардиомину")
        ui.click(hasTestTag("activity_card.save"))
        ui.await(cell("Аптека «Здоровье»", "12:00"))

        // Edit: another comment and a client on today's polyclinic visit; its cell then names the client.
        ui.click(cell("Городская поликлиника №1", "13:00–14:00"))
        comment("Перенести на среду")
        ui.click(hasTestTag("activity_card.client"))
        ui.click(hasText("Иванов", substring = true) and hasAnyAncestor(hasTestTag("activity_card.client_company_picker.panel")))
        ui.click(hasTestTag("activity_card.save"))
        ui.awaitGone(hasTestTag("activity_card.root"))
        ui.await(cell("Иванов Пётр Сергеевич", "13:00–14:00"))

        // J24 cancel the pharmacy visit with a reason; delete the 16:00 visit.
        ui.click(cell("Аптека «Здоровье»", "09:00–10:00"))
        pick("activity_card.cancel_activity", "Клиент отсутствует")
        ui.awaitGone(hasTestTag("activity_card.root"))
        ui.click(cell("Городская поликлиника №1", "16:00–17:00"))
        ui.click(hasTestTag("activity_card.delete"))
        ui.click(hasTestTag("activity_card.delete_confirm.confirm_button"))
        ui.awaitGone(cell("Городская поликлиника №1", "16:00–17:00"))

        ui.syncFromSettings()
        ui.uploaded("the created activity") { it["Command"] == "New" && it["ClientTable"] == "Activity" && it["Notes"] == "Семинар по Кардиомину" && it["StartTime"] == at(today, 12) }
        ui.uploaded("its participant") { it["Command"] == "New" && it["ClientTable"] == "PersonToConference" }
        ui.uploaded("the edited comment") { it["Command"] == "Modify" && it["ServerID"] == "$edited" && it["Notes"] == "Перенести на среду" }
        ui.uploaded("the cancellation") { it["Command"] == "Modify" && it["ServerID"] == "$cancelled" && it["ActivityCancellationReasonID"] != null }
        ui.uploaded("the deletion") { it["Command"] == "Delete" && it["ServerID"] == "$deleted" }
    }

    @Test
    fun visitStartsAndFinishesWithTheDevicesLocation_warnsWhenFar_andItsPharmacyCardAndDiscussedBrandAreSaved() {
        // The server's profile: visits discuss brands and may finish at once (no minimum duration), a visit in progress
        // records a tracking point each second; the device stands at the pharmacy in Moscow.
        serverProfile(
            """{"profiles":{"visit":{"discussions":{"enabled":true}}},""" +
            """"card":{"visitConfirmation":{"config":{"AllowedRangeInMeters":500,"MinimumDurationIsSeconds":0}},""" +
            """"locationTracking":{"enabled":true,"intervalSec":1}}}""",
        )
        val pharmacyVisit = serverId(at(today, 9))
        ui.signInToShell()
        device(55.7601, 37.6186)
        // The profile reloads once the whole first sync is over (presentations too), after the gate has closed.
        ui.poll("the server's visit confirmation") {
            "\"MinimumDurationIsSeconds\":0" in profile().activity.card.visitConfirmation.config.toString()
        }

        // J25 start, J27 the pharmacy card's stock count saved, then finish within the radius: no warning.
        ui.click(cell("Аптека «Здоровье»", "09:00–10:00"))
        ui.click(hasTestTag("activity_card.start_visit"))
        ui.await(hasTestTag("activity_card.finish_visit"))
        // J25 tracking: the card ticks every 5 s (the test's frame clock) and records a point once a second has passed.
        ui.poll("a tracking point") {
            compose.mainClock.advanceTimeBy(5_000)
            trackingPoints() > 0
        }
        ui.click(hasTestTag("activity_card.pharmacy"))
        val stock = hasSetTextAction() and SemanticsMatcher("a stock cell") { n ->
            n.config.getOrNull(SemanticsProperties.TestTag)?.let { it.startsWith("pharmacy_card.cell.") && it.endsWith(".StockValue") } == true
        }
        ui.await(stock)
        // Beside it the previous count, from the server's checkpoint of last week's visit.
        ui.await(hasText("7") and SemanticsMatcher("a previous-stock cell") { it.config.getOrNull(SemanticsProperties.TestTag)?.endsWith(".StockValuePrev") == true })
        compose.onAllNodes(stock, useUnmergedTree = true)[0].performTextReplacement("7")
        ui.click(hasTestTag("pharmacy_card.save"))
        ui.await(hasText("Сохранено"))
        ui.click(hasTestTag("pharmacy_card.cancel"))
        // J26 the working brand discussed at 50 %, saved; the card reopens in progress.
        ui.click(hasText("50%"))
        ui.click(hasTestTag("activity_card.save"))
        ui.awaitGone(hasTestTag("activity_card.root"))
        ui.click(cell("Аптека «Здоровье»", "09:00–10:00"))
        ui.click(hasTestTag("activity_card.finish_visit"))
        ui.await(hasText("Выполнена"))
        check(ui.count(hasText("Вы далеко от места визита")) == 0) { "warned within the radius" }
        ui.click(hasTestTag("activity_card.close"))

        // The polyclinic stands in St Petersburg: with location off its visit starts all the same, without a fix;
        // finishing there from Moscow warns.
        val location = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(LocationManager::class.java))
        location.setLocationEnabled(false)
        ui.click(cell("Городская поликлиника №1", "13:00–14:00"))
        ui.click(hasTestTag("activity_card.start_visit"))
        ui.await(hasText("Геолокация недоступна"))
        location.setLocationEnabled(true)
        ui.click(hasTestTag("activity_card.finish_visit"))
        ui.await(hasText("Вы далеко от места визита"))
        ui.click(hasTestTag("activity_card.close"))

        ui.syncFromSettings()
        val visit = ui.uploaded("the finished visit") { it["Command"] == "Modify" && it["ServerID"] == "$pharmacyVisit" && it["ActualEndTime"] != null }
        // Decimals go with a comma on the wire.
        assertEquals(listOf("55,7601", "37,6186", "10", "1"), listOf(visit["Latitude"], visit["Longitude"], visit["Accuracy"], visit["IsCompleted"]))
        ui.uploaded("the discussed brand") { it["Command"] == "New" && it["ClientTable"] == "ActivityDiscussionBrand" && it["Percentage"] == "50" }
        ui.uploaded("the pharmacy card's count") { it["Command"] == "New" && it["ClientTable"] == "PharmacyCardCheckPointData" && it["StockValue"] == "7" }
        ui.uploaded("a tracking point") { it["Command"] == "New" && it["ClientTable"] == "ActivityAuxLocation" && it["Latitude"] == "55,7601" }
    }

    /** Rows the card's tracking wrote, read from the app's database file. */
    private fun trackingPoints(): Long {
        val file = DefaultDatabaseFileProvider(ApplicationProvider.getApplicationContext()).databaseFile
        return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { DatabaseUtils.queryNumEntries(it, "ActivityAuxLocation") }
    }

    /** The activity domain's row of the server's settings profile (code 200001). */
    private fun serverProfile(data: String) {
        HostStandIns.sync.rows.first { it.table == "ServerSettings" && it.fields["Code"] == "200001" }.fields["Data"] = data
    }

    private fun profile() = EntryPointAccessors.fromApplication(ApplicationProvider.getApplicationContext<Context>(), MainShellEntryPoint::class.java)
        .settingsProfileProvider()!!.profile

    private fun at(day: LocalDate, hour: Int) = day.atTime(hour, 0).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))

    /** The stand-in's server id of the data set's activity starting at [start]. */
    private fun serverId(start: String) = HostStandIns.sync.rows.single { it.table == "Activity" && it.fields["StartTime"] == start }.serverId

    /** A calendar cell (week/day grid or month chip) whose description holds every one of [texts]. */
    private fun cell(vararg texts: String) = SemanticsMatcher("calendar cell ${texts.toList()}") { n ->
        n.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("calendar.cell.") == true &&
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { d -> texts.all { it in d } }
    }

    private fun pick(field: String, option: String) {
        ui.click(hasTestTag(field))
        ui.click(hasText(option)) // in the picker's dialog
    }

    private fun comment(text: String) {
        val field = hasSetTextAction() and hasAnyDescendant(hasText("Комментарий"))
        ui.await(field)
        compose.onNode(field, useUnmergedTree = true).performTextReplacement(text)
    }

    /** Ticks the checkbox in the row of [label] among the card's participants. */
    private fun tick(label: String) {
        val person = hasText(label, substring = true) and hasAnyAncestor(hasTestTag("activity_card.root"))
        ui.await(person)
        compose.onAllNodes(person, useUnmergedTree = true)[0].performScrollTo() // bounds of a clipped node are empty
        val row = bounds(person)
        ui.click(SemanticsMatcher("the checkbox beside $label") { n ->
            SemanticsProperties.ToggleableState in n.config && n.boundsInRoot.center.y in row.top..row.bottom
        })
        ui.await(isOn())
    }

    private fun bounds(matcher: SemanticsMatcher): Rect =
        compose.onAllNodes(matcher, useUnmergedTree = true)[0].fetchSemanticsNode().boundsInRoot

    /** Long-press on [source], drag to the [hour] row of day column [day], release. */
    private fun dragTo(source: SemanticsMatcher, day: Int, hour: String) {
        val target = Offset(bounds(hasTestTag(A11yId.Calendar.dayHeader(day))).center.x, bounds(hasText(hour)).top + 5f)
        val nodes = compose.onAllNodes(source, useUnmergedTree = true)
        val node = nodes[nodes.fetchSemanticsNodes().size - 1]
        val from = node.fetchSemanticsNode().boundsInRoot.center
        node.performTouchInput {
            down(center)
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 200)
            repeat(10) { moveBy((target - from) / 10f) }
            up()
        }
    }

    private fun device(latitude: Double, longitude: Double) {
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 10f; time = System.currentTimeMillis()
        })
    }
}
