package ru.taldaza.lists

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.repository.SqlDelightClientRepository
import ru.taldaza.data.repository.SqlDelightContactCardRepository
import ru.taldaza.features.contacts.ContactCardMode
import ru.taldaza.features.contacts.ContactCardSaveState
import ru.taldaza.features.contacts.ContactCardSuccessBanner
import ru.taldaza.features.contacts.ContactCardViewModel
import ru.taldaza.testing.AppDb

/** J14 over the migrated database, with the objects the Dagger component would hand in (J13/J15 run from the app's start in ContactsClientsAppTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsClientsTest {
    private val db = AppDb().apply { companiesWithClients() }

    /** J14: a save with direct changes only reports DIRECT_ONLY, and the card reloads with the change. */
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

    /** J15: a client deleted by the other side leaves the clients list though it stays active and shown. */
    @Test
    fun clientsListLeavesOutDeletedClients() = runBlocking {
        db.exec("UPDATE Client SET IsDeletedByOtherSide = 1 WHERE ID = 21")
        assertEquals(listOf(20L), SqlDelightClientRepository(db.holder).loadAll().map { it.id })
    }
}
