package ru.taldaza.lists

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.testing.AppDb

/** J10 over the migrated database (the list, card, dynamics and editors run from the app's start in CompaniesAppTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompaniesTest {
    private val db = AppDb().apply { companiesWithClients() }

    /** J10: a company saved without a type (the card does not require one) keeps the companies list readable. */
    @Test
    fun aCompanyWithoutATypeStillLists() = runBlocking {
        db.sql("INSERT INTO Company (ID, Name, AddressID) VALUES (12, 'Без типа', 1)")
        val untyped = SqlDelightCompanyRepository(db.holder).loadAll().single { it.id == 12L }
        assertEquals(null, untyped.companyTypeName)
    }
}
