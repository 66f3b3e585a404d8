package ru.taldaza.lists

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.core.generated.A11yId
import ru.taldaza.stubs.host.HostStandIns
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.testing.AppUi

/**
 * From the app's start (sign-in, first sync), on a tablet-wide window where list and detail panes stand side by side:
 * J13 contacts list, search and preview; J14 a contact edited and one created, each with its change request, uploaded
 * by pull-to-refresh; J16 the change requests tab lists them with the server's and opens a detail; J15 the clients list
 * (the server turns the new-clients mode off), search and the read-only client detail.
 */
@Config(qualifiers = "ru-w1280dp-h800dp")
@LazyApplication(LazyLoad.ON)
@RunWith(StartAppRunner::class)
class ContactsClientsAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    @Test
    fun contactsListPreviewEditCreateUploadAndChangeRequests() {
        // The server hides the change-request comment: under Robolectric a text field inside a dialog never lets Compose
        // idle on windows wider than 320dp (robolectric#8460), and the two panes need a wide one.
        serverSetting("200016", """{"noteHidden":true}""")
        ui.signInToShell()
        ui.click(hasTestTag(A11yId.Main.Tab.clients))
        ui.await(hasTestTag(A11yId.ContactsList.row(1)))
        ui.type(A11yId.ContactsList.searchField, "Петрова")
        ui.awaitGone(hasTestTag(A11yId.ContactsList.row(1)))
        ui.await(hasText("Петрова", substring = true) and hasAnyAncestor(hasTestTag(A11yId.ContactsList.row(0))))
        ui.type(A11yId.ContactsList.searchField, "")
        ui.click(hasText("Иванов", substring = true) and hasAnyAncestor(hasTestTag(A11yId.ContactsList.row(0)) or hasTestTag(A11yId.ContactsList.row(1))))
        ui.await(hasText("Иванов Пётр Сергеевич") and hasAnyAncestor(hasTestTag(A11yId.ContactsList.Preview.header)))

        // J14 edit: the last name goes by change request (with its reason), the cell phone directly.
        ui.click(hasTestTag(A11yId.ContactCard.editButton))
        ui.type(A11yId.ContactCard.Edit.lastName, "Иванов-Сидоров")
        ui.type(A11yId.ContactCard.Edit.cellPhone, "+7 900 111-22-33")
        ui.click(hasTestTag(A11yId.ContactCard.Edit.save))
        confirmChange("Смена фамилии")
        ui.await(hasText("+7 900 111-22-33") and hasAnyAncestor(hasTestTag(A11yId.ContactsList.Preview.Section.contact)))

        // A create that was started is left by choosing a contact in the list.
        ui.click(hasTestTag(A11yId.ContactCard.createButton))
        ui.await(hasTestTag(A11yId.ContactCard.Edit.lastName))
        ui.click(hasText("Петрова", substring = true) and hasAnyAncestor(hasTestTag(A11yId.ContactsList.row(0)) or hasTestTag(A11yId.ContactsList.row(1))))
        ui.awaitGone(hasTestTag(A11yId.ContactCard.Edit.lastName))

        // J14 create: name and a place (company, position), then the create request with its reason.
        ui.click(hasTestTag(A11yId.ContactCard.createButton))
        ui.type(A11yId.ContactCard.Edit.lastName, "Смирнова")
        ui.type(A11yId.ContactCard.Edit.firstName, "Ольга")
        ui.click(hasTestTag(A11yId.ContactCard.Edit.addPlace))
        pick(A11yId.ContactCard.Edit.Place.company, "Клиника «Кардио»")
        pick(A11yId.ContactCard.Edit.Place.type, "Врач")
        ui.click(hasTestTag(A11yId.ContactCard.Edit.save))
        confirmChange("Новый сотрудник")
        ui.await(hasText("Смирнова Ольга", substring = true) and hasAnyAncestor(hasTestTag(A11yId.ContactsList.Preview.header)))

        // Pull-to-refresh syncs: the new contact, the edited phone and both change requests reach the server.
        compose.onNode(hasTestTag(A11yId.ContactsList.row(0)), useUnmergedTree = true)
            .performTouchInput { swipeDown(startY = centerY, endY = centerY + 1500f) }
        val received = HostStandIns.sync.received
        ui.poll("the contact changes to upload") {
            val got = synchronized(HostStandIns.sync) { received.toList() }
            got.any { it["ClientTable"] == "Contact" && it["LastName"] == "Смирнова" } &&
                got.any { it["ClientTable"] == "Client" && it["CellPhone"] == "+7 900 111-22-33" } &&
                got.count { it["ClientTable"] == "ChangeRequest" && it["Command"] == "New" } == 2 &&
                got.any { it["ClientTable"] == "CRClientItem" && it["NewValue"] == "Иванов-Сидоров" }
        }

        // J16: the change requests tab lists the two new requests and the server's; each detail shows its change.
        ui.click(hasTestTag(A11yId.Main.Tab.changes))
        ui.await(hasText("Смирнова Ольга", substring = true))
        ui.click(hasText("Петрова Анна Игоревна", substring = true))
        ui.await(hasText("+7 911 000-00-01") and hasAnyAncestor(hasTestTag("change_request_list.detail.deltas")))
        ui.click(hasText("Иванов Пётр Сергеевич", substring = true) and hasAnyAncestor(hasTestTag("change_request_list.root")))
        ui.await(hasText("Иванов-Сидоров") and hasAnyAncestor(hasTestTag("change_request_list.detail.deltas")))
        ui.click(hasText("Городская поликлиника №1") and hasAnyAncestor(hasTestTag("change_request_list.root")))
        ui.await(hasText("Невский пр., 10") and hasAnyAncestor(hasTestTag("change_request_list.detail.deltas")))
        ui.await(hasText("Одобрена администратором"))
    }

    @Test
    fun clientsListSearchesAndOpensTheReadOnlyDetail() {
        serverSetting("200005", """{"sections":{"newClients":false}}""")
        ui.signInToShell()
        ui.click(hasTestTag(A11yId.Main.Tab.clients))
        ui.await(hasTestTag("screen.clients_list"))
        ui.await(hasText("Иванов", substring = true))
        ui.type("clients_list.search_field", "Петрова")
        ui.awaitGone(hasText("Иванов", substring = true))
        ui.click(hasText("Петрова", substring = true))
        ui.await(hasText("Аптека «Здоровье»") and hasAnyAncestor(hasTestTag("clients_list.detail.section.workplace")))
        ui.await(hasText("Кардиолог") and hasAnyAncestor(hasTestTag("clients_list.detail.section.main")))
        ui.await(hasText("+7 911 000-00-00") and hasAnyAncestor(hasTestTag("clients_list.detail.section.contacts")))
        ui.await(hasText("petrova@zdorovie.invalid") and hasAnyAncestor(hasTestTag("clients_list.detail.section.contacts")))
    }

    /** The server's settings section [code] (a JSON overlay over the bundled profile) before the first sync. */
    private fun serverSetting(code: String, json: String) {
        HostStandIns.sync.rows.first { it.table == "ServerSettings" && it.fields["Code"] == code }.fields["Data"] = json
    }

    /** The contact card's change modal: picks [reason], sends. */
    private fun confirmChange(reason: String) {
        ui.click(hasTestTag(A11yId.ContactCard.Modal.Reason.field))
        ui.click(hasText(reason))
        ui.click(hasTestTag(A11yId.ContactCard.Modal.confirm))
        ui.awaitGone(hasTestTag(A11yId.ContactCard.Modal.root))
    }

    /** A reference row of the contact card: opens its picker, picks [option]. */
    private fun pick(row: String, option: String) {
        ui.click(hasTestTag(row))
        ui.click(hasText(option) and hasAnyAncestor(hasTestTag(A11yId.ContactCard.Picker.root)))
    }
}
