package ru.taldaza.lists

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.repository.SqlDelightClientRepository
import ru.taldaza.data.repository.SqlDelightContactCardRepository
import ru.taldaza.data.repository.SqlDelightContactListRepository
import ru.taldaza.features.clients.ClientsListUiState
import ru.taldaza.features.clients.ClientsListViewModel
import ru.taldaza.features.contacts.ContactCardMode
import ru.taldaza.features.contacts.ContactCardSaveState
import ru.taldaza.features.contacts.ContactCardSuccessBanner
import ru.taldaza.features.contacts.ContactCardViewModel
import ru.taldaza.features.contacts.ContactPreviewLoadState
import ru.taldaza.features.contacts.ContactPreviewViewModel
import ru.taldaza.features.contacts.ContactsListUiState
import ru.taldaza.features.contacts.ContactsListViewModel
import ru.taldaza.testing.AppDb

/** J13–J15 over the migrated database, with the objects the Dagger component would hand in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsClientsTest {
    private val db = AppDb().apply { companiesWithClients() }

    /** J13: the contacts list searches by name; the preview of the selected entry loads its detail. */
    @Test
    fun contactsListSearchesAndPreviewLoadsTheSelectedContact() {
        val repo = SqlDelightContactListRepository(db.holder)
        val vm = ContactsListViewModel(repo, db.listConfig, db.filters, SavedStateHandle())
        val scope = MainScope()
        scope.launch { vm.uiState.collect {} }
        vm.onQueryChange("сидор")
        db.settle { (vm.uiState.value as? ContactsListUiState.Ready)?.filtered == 1 }
        val ready = vm.uiState.value as ContactsListUiState.Ready
        assertEquals(2, ready.total)
        val entryId = ready.items.single().entryId
        vm.onSelect(entryId)
        assertEquals(entryId, vm.selectedEntryId.value)

        val preview = ContactPreviewViewModel(entryId, repo, db.quizzes, db.settings)
        scope.launch { preview.observe() }
        db.settle { preview.state.value.loadState == ContactPreviewLoadState.SUCCESS }
        assertEquals("Сидорова", preview.state.value.detail!!.lastName)
        scope.cancel()
    }

    /** J14: editing a contact's cell phone saves through the card writer and the card reloads with it. */
    @Test
    fun contactCardEditSavesAndReloads() = runBlocking {
        val card = SqlDelightContactCardRepository(db.opener, db.holder)
        val vm = ContactCardViewModel(ContactCardMode.VIEW, "client-20", card, card, db.reasons, db.settings)
        vm.load()
        vm.startEdit()
        assertEquals(ContactCardMode.EDIT, vm.state.value.mode)
        vm.setCellPhone("+7 900 000-00-00")
        vm.save()
        assertEquals(ContactCardSaveState.SUCCESS, vm.state.value.saveState)
        assertEquals(ContactCardMode.VIEW, vm.state.value.mode)
        // The profile routes the cell phone directly; the reloaded draft reads it back from the database.
        assertEquals(ContactCardSuccessBanner.DIRECT_ONLY, vm.state.value.successBanner)
        assertEquals("+7 900 000-00-00", vm.state.value.draft.cellPhone)
    }

    /** J15: the clients list shows every client and selects one by id. */
    @Test
    fun clientsListShowsClientsAndKeepsTheSelection() {
        val vm = ClientsListViewModel(SqlDelightClientRepository(db.holder), db.listConfig, db.filters, SavedStateHandle())
        val scope = MainScope()
        scope.launch { vm.uiState.collect {} }
        vm.onQueryChange("иван")
        db.settle { (vm.uiState.value as? ClientsListUiState.Ready)?.filtered == 1 }
        val ready = vm.uiState.value as ClientsListUiState.Ready
        assertEquals(2, ready.total)
        assertEquals(listOf(20L), ready.items.map { it.id })
        vm.onSelect(20)
        assertEquals(20L, vm.selectedClientID.value)
        scope.cancel()
    }
}
