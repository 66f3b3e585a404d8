package ru.taldaza.activitycard

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.repository.SqlDelightPharmacyCardRepository
import ru.taldaza.domain.pharmacycard.PharmacyIntField
import ru.taldaza.domain.pharmacycard.PharmacySaveContext
import ru.taldaza.features.activitycard.PharmacyCardViewModel
import ru.taldaza.features.activitycard.PharmacyLoadState
import ru.taldaza.testing.AppDb

/** Pharmacy card of a visit (J27): the view model as the card host builds it, over the migrated database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PharmacyCardJobTest {
    private val app = AppDb()

    private fun card(activityId: Long, start: String): PharmacyCardViewModel {
        val repository = SqlDelightPharmacyCardRepository(app.opener, app.holder)
        val pharmacy = app.settings.profile.pharmacyCard
        return PharmacyCardViewModel(
            repository, repository, PharmacySaveContext(activityId, 10, start),
            pharmacy.contract.config, pharmacy.products.skuList, pharmacy.fields.order.required, false,
        )
    }

    @Test
    fun cardLoadsTheSkuTableWithThePreviousVisitsStockAndSavesTheNewCount() = runBlocking {
        app.reference("CompanyType")
        app.reference("ActivityType")
        app.exec("INSERT INTO Company (ID, Name, CompanyTypeID) VALUES (10, 'Аптека №1', 1)")
        app.exec("INSERT INTO Brand (ID, Name) VALUES (5, 'Нурофен')")
        app.exec("INSERT INTO WorkingBrand (ID, BrandID) VALUES (1, 5)")
        app.exec("INSERT INTO SKU (ID, BrandID, Name) VALUES (50, 5, 'Нурофен 200 мг')")
        app.exec("INSERT INTO Activity (ID, ActivityTypeID, CompanyID, StartTime, EndTime, IsCompleted) VALUES (1, 1, 10, '20240102090000', '20240102100000', 1)")
        app.exec("INSERT INTO Activity (ID, ActivityTypeID, CompanyID, StartTime, EndTime) VALUES (2, 1, 10, '20240109090000', '20240109100000')")

        val previous = card(1, "20240102090000")
        previous.load()
        previous.setInt(PharmacyIntField.STOCK, 50, 7)
        previous.save()
        assertTrue(previous.state.value.didSave)

        val visit = card(2, "20240109090000")
        visit.load()
        val state = visit.state.value
        assertEquals(PharmacyLoadState.LOADED, state.loadState)
        assertEquals(listOf("Нурофен"), state.brandGroups.map { it.brandName })
        assertEquals(7, state.brandGroups.single().rows.single().stockValuePrev)
        visit.setInt(PharmacyIntField.STOCK, 50, 3)
        visit.save()
        assertEquals(
            listOf(listOf("2", "3")),
            app.query("SELECT cp.ActivityID, d.StockValue FROM PharmacyCardCheckPoint cp JOIN PharmacyCardCheckPointData d ON d.PharmacyCardCheckPointID = cp.ID WHERE cp.ActivityID = 2", 2),
        )
    }
}
