package ru.taldaza.activitycard

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.content.Context
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.app.location.LocationManagerActivityProvider
import ru.taldaza.data.repository.SqlDelightActivityAuxLocationRepository
import ru.taldaza.data.repository.SqlDelightActivityCancellationReasonRepository
import ru.taldaza.data.repository.SqlDelightActivityDiscussionRepository
import ru.taldaza.data.repository.SqlDelightActivityForEditRepository
import ru.taldaza.data.repository.SqlDelightActivityRepository
import ru.taldaza.data.repository.SqlDelightActivitySubTypeRepository
import ru.taldaza.data.repository.SqlDelightActivityTypeRepository
import ru.taldaza.data.repository.SqlDelightActivityUniqueIdReading
import ru.taldaza.data.repository.SqlDelightClientRepository
import ru.taldaza.data.repository.SqlDelightClientToActivityRepository
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.data.repository.SqlDelightConferenceRepository
import ru.taldaza.data.repository.SqlDelightPersonRepository
import ru.taldaza.data.repository.SqlDelightQuizRepository
import ru.taldaza.features.activitycard.ActivityCardMode
import ru.taldaza.features.activitycard.ActivityCardModule
import ru.taldaza.features.activitycard.ActivityCardViewModel
import ru.taldaza.features.activitycard.GpsStatus
import ru.taldaza.testing.AppDb

/** Activity card jobs through ActivityCardViewModel built as the Dagger component builds it, over the migrated database (J23–J26). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityCardJobsTest {
    private val app = AppDb()
    private val day = LocalDate.now(ZoneOffset.UTC)

    private fun card(mode: ActivityCardMode): ActivityCardViewModel {
        val activities = SqlDelightActivityRepository(app.opener, app.holder)
        val discussions = SqlDelightActivityDiscussionRepository(app.opener, app.holder)
        val conferences = SqlDelightConferenceRepository(app.opener, app.holder)
        val persons = SqlDelightPersonRepository(app.opener, app.holder)
        return ActivityCardViewModel(
            mode, null, activities, SqlDelightClientToActivityRepository(app.opener, app.holder),
            SqlDelightActivityForEditRepository(app.db), SqlDelightActivityTypeRepository(app.db),
            SqlDelightActivityCancellationReasonRepository(app.db), SqlDelightActivitySubTypeRepository(app.db),
            discussions, discussions, discussions, SqlDelightActivityAuxLocationRepository(app.opener, app.holder),
            LocationManagerActivityProvider(app.context), conferences, conferences, conferences, conferences,
            persons, persons, app.settings, SqlDelightClientRepository(app.holder), SqlDelightCompanyRepository(app.holder),
            SqlDelightQuizRepository(app.opener, app.holder), ActivityCardModule.provideCalendarClock(),
            SqlDelightActivityUniqueIdReading(app.db),
        )
    }

    private fun seed() {
        app.reference("CompanyType")
        app.reference("ClientType")
        app.reference("ClientSpecialization", 4)
        app.exec("INSERT INTO ActivityType (ID, Name, SortOrder) VALUES (7, 'Визит к врачу', 1)")
        app.exec("INSERT INTO ActivityCancellationReason (ID, Name) VALUES (3, 'Болезнь')")
        app.exec("INSERT INTO Address (ID, City, Latitude, Longitude) VALUES (1, 'Казань', 55.79, 49.12)")
        app.exec("INSERT INTO Company (ID, Name, CompanyTypeID, AddressID) VALUES (10, 'Аптека №1', 1, 1)")
        app.exec("INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName, ClientSpecializationID) VALUES (20, 10, 1, 'Иванов', 'Пётр', 4)")
        app.exec("INSERT INTO Brand (ID, Name) VALUES (5, 'Нурофен')")
        app.exec("INSERT INTO WorkingBrand (ID, BrandID) VALUES (1, 5)")
        app.exec("INSERT INTO BrandToClientSpecialization (ID, BrandID, ClientSpecializationID) VALUES (1, 5, 4)")
    }

    private fun device(latitude: Double?) {
        val manager = app.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(latitude != null)
        if (latitude == null) return
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; longitude = 37.61; accuracy = 10f; time = System.currentTimeMillis()
        })
    }

    @Test
    fun createdCardSavesTypeCompanyClientNotesAndDiscussedBrandThenEditsAndCancelsWithReason() = runBlocking {
        seed()
        val create = card(ActivityCardMode.Create(day.atTime(10, 0)))
        create.present()
        create.selectType(7)
        create.selectCompany(10)
        create.selectClient(20)
        create.setNotes("обсудили")
        create.loadDiscussions()
        assertEquals(listOf(5L), create.state.value.discussedBrands.map { it.id })
        create.setBrandPercentage(5, 40)
        create.save()
        val rows = app.query("SELECT a.ID, a.ActivityTypeID, a.CompanyID, a.Notes, a.StartTime, l.ClientID, d.BrandID, d.Percentage FROM Activity a JOIN ClientToActivity l ON l.ActivityID = a.ID JOIN ActivityDiscussionBrand d ON d.ActivityID = a.ID", 8)
        assertEquals(1, rows.size)
        val id = rows[0][0]!!.toLong()
        assertEquals(listOf("7", "10", "обсудили", ActivityCardViewModel.format(day.atTime(10, 0)), "20", "5"), rows[0].subList(1, 7))

        val edit = card(ActivityCardMode.Edit(id))
        edit.present()
        assertEquals("обсудили", edit.state.value.notes)
        edit.setNotes("перенесли")
        edit.save()
        edit.cancelActivity(3)
        assertEquals(listOf(listOf("перенесли", "3")), app.query("SELECT Notes, ActivityCancellationReasonID FROM Activity WHERE ID = $id", 2))
    }

    @Test
    fun deleteSoftDeletesTheActivityAndDropsItsClientLink() = runBlocking {
        seed()
        app.exec("INSERT INTO Activity (ID, ActivityTypeID, CompanyID, StartTime, EndTime) VALUES (1, 7, 10, '${ActivityCardViewModel.format(day.atTime(9, 0))}', '${ActivityCardViewModel.format(day.atTime(10, 0))}')")
        app.exec("INSERT INTO ClientToActivity (ID, ClientID, ActivityID) VALUES (1, 20, 1)")
        val edit = card(ActivityCardMode.Edit(1))
        edit.present()
        edit.delete()
        assertEquals(listOf(listOf("1")), app.query("SELECT IsDeleted FROM Activity WHERE ID = 1"))
        assertTrue(app.query("SELECT ID FROM ClientToActivity WHERE ActivityID = 1 AND IsDeleted = 0").isEmpty())
    }

    @Test
    fun visitStartsAndFinishesWithTheDevicesFixWarnsOutsideTheRadiusAndStartsWithoutAFixWhenThereIsNone() = runBlocking {
        seed()
        val start = ActivityCardViewModel.format(day.atTime(9, 0))
        app.exec("INSERT INTO Activity (ID, ActivityTypeID, CompanyID, StartTime, EndTime) VALUES (1, 7, 10, '$start', '$start')")
        app.exec("INSERT INTO Activity (ID, ActivityTypeID, CompanyID, StartTime, EndTime) VALUES (2, 7, 10, '$start', '$start')")

        device(latitude = 55.75)  // Moscow, the company stands in Kazan
        val visit = card(ActivityCardMode.Edit(1))
        visit.present()
        visit.startVisit()
        assertEquals(GpsStatus.CAPTURED, visit.state.value.gpsStatus)
        visit.finishVisit()
        assertTrue(visit.state.value.radiusWarning)
        val row = app.query("SELECT IsCompleted, Latitude, ActualStartTime IS NOT NULL, ActualEndTime IS NOT NULL FROM Activity WHERE ID = 1", 4)
        assertEquals(listOf(listOf("1", "55.75", "1", "1")), row)

        // Location switched off: the visit starts, without coordinates.
        device(latitude = null)
        val noFix = card(ActivityCardMode.Edit(2))
        noFix.present()
        noFix.startVisit()
        assertEquals(GpsStatus.DENIED, noFix.state.value.gpsStatus)
        assertEquals(listOf(null), app.query("SELECT Latitude FROM Activity WHERE ID = 2 AND ActualStartTime IS NOT NULL").map { it[0] })
    }

    @Test
    fun groupEventSavesOrganizerPlaceAndParticipantsAndReloadsThem() = runBlocking {
        seed()
        app.exec("INSERT INTO ActivityType (ID, Name, SortOrder) VALUES (8, 'Конференция', 2)")
        val create = card(ActivityCardMode.Create(day.atTime(15, 0)))
        create.present()
        create.selectType(8)
        create.selectCompany(10)
        create.setOrganizer("Минздрав")
        create.setPlace("Казань")
        create.toggleLecturer(20)
        create.save()
        val rows = app.query("SELECT c.ActivityID, c.Organizer, c.Place, p.ClientID, p.IsLector FROM Conference c JOIN PersonToConference p ON p.ConferenceID = c.ID", 5)
        assertEquals(listOf("Минздрав", "Казань", "20", "1"), rows.single().drop(1))

        val edit = card(ActivityCardMode.Edit(rows.single()[0]!!.toLong()))
        edit.present()
        assertEquals("Минздрав", edit.state.value.organizer)
        assertEquals(mapOf(20L to true), edit.state.value.selectedPersons)
    }
}
