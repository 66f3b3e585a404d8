package ru.taldaza.lists

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.repository.SqlDelightCompanyCardRepository
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.domain.companycard.CompanyCardDraft
import ru.taldaza.domain.companycard.CompanyChangeSet
import ru.taldaza.domain.companycard.CompanyFieldRoutingContext
import ru.taldaza.domain.settingsprofile.ChangeRequestMode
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

    /** J11: a subtype picked on the card is saved with the card's direct fields. */
    @Test
    fun aChangedSubtypeIsSaved() = runBlocking {
        db.reference("CompanySubType", 3)
        val cards = SqlDelightCompanyCardRepository(db.opener, db.holder)
        val card = cards.loadCard(10)!!
        val draft = CompanyCardDraft.from(card).apply { companySubTypeId = 3; companySubTypeName = "CompanySubType 3" }
        val context = CompanyFieldRoutingContext(ChangeRequestMode.OFF, emptyList(), false, false, false, false)
        cards.updateDirectFields(10, CompanyChangeSet.build(card, draft, isNew = false, context).directChanges)
        assertEquals(3L, cards.loadCard(10)!!.companySubTypeId)
    }
}
