package ru.taldaza.lists

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.repository.SqlDelightCompanyCardRepository
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.data.repository.SqlDelightPharmacyCardRepository
import ru.taldaza.data.reference.SqlDelightReferenceRepository
import ru.taldaza.domain.entity.ListName
import ru.taldaza.features.companies.CompaniesListUiState
import ru.taldaza.features.companies.CompaniesListViewModel
import ru.taldaza.features.companies.CompanyCardLoadState
import ru.taldaza.features.companies.CompanyCardMode
import ru.taldaza.features.companies.CompanyCardSuccessBanner
import ru.taldaza.features.companies.CompanyCardViewModel
import ru.taldaza.features.companies.PharmacyDynamicsLoadState
import ru.taldaza.features.companies.PharmacyDynamicsViewModel
import ru.taldaza.features.editors.filters.FiltersEditorViewModel
import ru.taldaza.testing.AppDb

/** J10–J12 and J19 over the migrated database, with the objects the Dagger component would hand in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompaniesTest {
    private val db = AppDb().apply { companiesWithClients() }

    /** J19 then J10: the filters editor writes a Name filter; the companies list narrows and shows one chip for it. */
    @Test
    fun filtersEditorNarrowsTheCompaniesListAndItsChipRemovesTheFilter() = runBlocking {
        val vm = CompaniesListViewModel(SqlDelightCompanyRepository(db.holder), db.listConfig, db.filters, SavedStateHandle())
        val scope = MainScope()
        scope.launch { vm.uiState.collect {} }
        scope.launch { vm.appliedChips.collect {} }
        db.settle { (vm.uiState.value as? CompaniesListUiState.Ready)?.filtered == 2 }
        assertEquals(2, (vm.uiState.value as CompaniesListUiState.Ready).total)

        val rows = db.listConfig.loadFilterRows(ListName.COMPANIES_FILTER)
        val editor = FiltersEditorViewModel(db.filters, SqlDelightReferenceRepository(db.holder.get()), ListName.COMPANIES_FILTER,
            db.filters.load(ListName.COMPANIES_FILTER), rows)
        editor.setString("Name", "аптека")
        var closed = false
        editor.apply { closed = true }
        db.settle { closed && (vm.uiState.value as? CompaniesListUiState.Ready)?.filtered == 1 && vm.appliedChips.value.isNotEmpty() }
        val ready = vm.uiState.value as CompaniesListUiState.Ready
        assertEquals(listOf("Аптека №1"), ready.items.map { it.values["Name"] })
        assertEquals(listOf("Name"), vm.appliedChips.value.map { it.fieldName })

        vm.removeAppliedFilter("Name")
        db.settle { (vm.uiState.value as? CompaniesListUiState.Ready)?.filtered == 2 }
        assertEquals(2, (vm.uiState.value as CompaniesListUiState.Ready).filtered)
        scope.cancel()
    }

    /** J10: a company saved without a type (the card does not require one) keeps the companies list readable. */
    @Test
    fun aCompanyWithoutATypeStillLists() = runBlocking {
        db.sql("INSERT INTO Company (ID, Name, AddressID) VALUES (12, 'Без типа', 1)")
        val untyped = SqlDelightCompanyRepository(db.holder).loadAll().single { it.id == 12L }
        assertEquals(null, untyped.companyTypeName)
    }

    /** J11: the card loads; delete goes through a change request, after which the company has a pending request. */
    @Test
    fun companyCardDeletesByChangeRequest() = runBlocking {
        val repo = SqlDelightCompanyCardRepository(db.opener, db.holder)
        val vm = CompanyCardViewModel(CompanyCardMode.VIEW, 10, repo, repo, db.quizzes, db.reasons, db.settings,
            SqlDelightPharmacyCardRepository(db.opener, db.holder))
        vm.load()
        assertEquals(CompanyCardLoadState.SUCCESS, vm.state.value.loadState)
        assertEquals("Аптека №1", vm.state.value.card!!.name)
        assertTrue(vm.state.value.canDelete)

        vm.requestDelete()
        assertTrue(vm.state.value.showDeleteModal)
        vm.setChangeComment("закрыта")
        vm.confirmDelete()
        assertEquals(CompanyCardSuccessBanner.DELETED, vm.state.value.successBanner)
        assertNotNull(repo.pendingChangeRequest(10))
    }

    /** J12: a completed visit with a stock value gives one checkpoint column in the company's dynamics grid. */
    @Test
    fun pharmacyDynamicsGridShowsCompletedVisits() = runBlocking {
        db.reference("ActivityType")
        db.exec("INSERT INTO Brand (ID, Name) VALUES (1, 'Бренд')")
        db.exec("INSERT INTO WorkingBrand (ID, BrandID) VALUES (2, 1)")
        db.exec("INSERT INTO SKU (ID, BrandID, Name) VALUES (5, 1, 'Таб. 10 мг')")
        val pharmacy = SqlDelightPharmacyCardRepository(db.opener, db.holder)
        val vm = PharmacyDynamicsViewModel(pharmacy, 10, "Аптека №1", emptyList())
        vm.load()
        assertEquals(PharmacyDynamicsLoadState.EMPTY, vm.state.value.loadState)

        val activities = ru.taldaza.data.repository.SqlDelightActivityRepository(db.opener, db.holder)
        val visit = activities.create(ru.taldaza.domain.entity.ActivityDraft(activityTypeID = 1, startTime = "20240102090000",
            endTime = "20240102100000", companyID = 10))
        val draft = ru.taldaza.domain.pharmacycard.PharmacyCardDraft(pharmacy.loadCatalog(visit, 10, emptyList()))
        pharmacy.save(draft.setInt(ru.taldaza.domain.pharmacycard.PharmacyIntField.STOCK, 5, 7),
            ru.taldaza.domain.pharmacycard.PharmacySaveContext(visit, 10, "20240102090000"))
        db.sql("UPDATE Activity SET IsCompleted = 1 WHERE ID = $visit")
        vm.retry()
        assertEquals(PharmacyDynamicsLoadState.LOADED, vm.state.value.loadState)
        assertEquals(1, vm.state.value.grid.columns.size)
        assertNotNull(vm.checkpoint(vm.state.value.grid.columns.single().checkpointID))
    }
}
