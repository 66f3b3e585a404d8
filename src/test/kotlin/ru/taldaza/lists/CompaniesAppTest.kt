package ru.taldaza.lists

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.core.generated.A11yId
import ru.taldaza.stubs.host.HostStandIns
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.stubs.server.StubRow
import ru.taldaza.testing.AppUi

/**
 * The companies tab from the app's start (sign-in, first sync against the stand-in), on a tablet-wide screen where
 * the list and the company card stand side by side: J10 list, J11 card, J12 pharmacy dynamics, J17–J19 editors.
 */
@Config(qualifiers = "ru-w1280dp-h800dp")
@LazyApplication(LazyLoad.ON) // the stand-ins start before the application (see StartAppRunner)
@RunWith(StartAppRunner::class)
class CompaniesAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    /** J10 search, filter chip, counter, pull-to-refresh sync; J19 filters + reference picker; J17 columns; J18 sort. */
    @Test
    fun listSearchesFiltersAndRefreshes_andTheEditorsChangeWhatItShows() {
        openCompanies()
        ui.await(counter("3 из 3 записей"))
        ui.type("companies_list.search_field", "кардио")
        ui.awaitGone(hasText(POLYCLINIC))
        ui.await(counter("1 из 3 записей"))
        ui.type("companies_list.search_field", "")
        ui.await(hasText(POLYCLINIC))

        // J19: the company-type row opens the reference picker; "Аптека" narrows the list and shows a chip.
        ui.click(hasTestTag("companies_list.button.filters"))
        ui.await(hasTestTag("filters_editor_block.dropdown_trigger"))
        compose.onNode(hasTestTag("filters_editor_block.dropdown_trigger"), true).performTouchInput { click() }
        ui.click(hasTestTag("ref_picker.option_row") and hasAnyDescendant(hasText("Аптека")))
        ui.click(hasTestTag("ref_picker.done_button"))
        ui.click(hasTestTag("filters_editor.apply_button"))
        ui.awaitGone(hasText(POLYCLINIC))
        ui.await(hasText(PHARMACY))
        ui.await(counter("1 из 3 записей"))
        ui.click(hasTestTag("applied_chips_bar.chip_remove_button"))
        ui.await(hasText(POLYCLINIC))
        ui.awaitGone(hasTestTag("applied_chips_bar.chip"))

        // J17: hide the type, show the region and move it above the address; it stays after leaving the tab.
        ui.click(hasTestTag("companies_list.button.columns"))
        ui.await(hasTestTag("screen.modal.columns_editor"))
        clickablesBeside("Тип").last().performSemanticsAction(SemanticsActions.OnClick)
        clickablesBeside("Регион").last().performSemanticsAction(SemanticsActions.OnClick)
        ui.poll("region shown in the editor") { clickablesBeside("Регион").size == 3 }
        clickablesBeside("Регион").first().performSemanticsAction(SemanticsActions.OnClick)
        ui.click(hasTestTag("modal.button.apply"))
        ui.awaitGone(hasTestTag("screen.modal.columns_editor"))
        for (pass in 1..2) {
            ui.await(hasText("Северо-Запад"))
            check(ui.count(hasText("Поликлиника")) == 0) { "the hidden type column is still shown" }
            check(top("Северо-Запад") < top("Северо-Запад, Санкт-Петербург, Невский пр., 10")) { "region not moved above the address" }
            ui.click(hasTestTag(A11yId.Main.Tab.calendar))
            ui.click(hasTestTag(A11yId.Main.Tab.companies))
        }

        // J18: the server's sort is by name ascending; descending reverses the list.
        ui.await(hasText(CARDIO))
        check(top(PHARMACY) < top(POLYCLINIC) && top(POLYCLINIC) < top(CARDIO)) { "not sorted by name" }
        ui.click(hasTestTag("companies_list.button.sort"))
        ui.await(hasTestTag("screen.modal.sort_editor"))
        clickablesBeside("Название").last().performSemanticsAction(SemanticsActions.OnClick)
        ui.click(hasTestTag("modal.button.apply"))
        ui.poll("descending order") { top(CARDIO) < top(POLYCLINIC) && top(POLYCLINIC) < top(PHARMACY) }
        // The type column shown again and sorted by instead of the name: by the type's name (Аптека before Поликлиника),
        // not by its id.
        ui.click(hasTestTag("companies_list.button.columns"))
        ui.await(hasTestTag("screen.modal.columns_editor"))
        clickablesBeside("Тип").last().performSemanticsAction(SemanticsActions.OnClick)
        ui.click(hasTestTag("modal.button.apply"))
        ui.awaitGone(hasTestTag("screen.modal.columns_editor"))
        ui.click(hasTestTag("companies_list.button.sort"))
        ui.await(hasTestTag("screen.modal.sort_editor"))
        clickablesBeside("Название")[1].performSemanticsAction(SemanticsActions.OnClick)
        clickablesBeside("Тип").first().performSemanticsAction(SemanticsActions.OnClick)
        ui.click(hasTestTag("modal.button.apply"))
        ui.poll("sorted by type name") { top(PHARMACY) < top(POLYCLINIC) && top(PHARMACY) < top(CARDIO) }

        // J10: a company added on the server appears after pull-to-refresh runs a sync.
        val sync = HostStandIns.sync
        synchronized(sync) {
            fun id(table: String) = sync.rows.first { it.table == table }.serverId
            sync.rows += StubRow("Company", 9_001, 1, linkedMapOf("Name" to "Аптека «Новая»",
                "CompanyTypeID" to "${id("CompanyType")}", "AddressID" to "${id("Address")}", "IsKeyCompany" to "0"))
        }
        pullToRefresh()
        ui.await(hasText("Аптека «Новая»"))
        ui.await(counter("4 из 4 записей"))
    }

    /** J11: view, edit a direct field, delete by change request with a reason, create with a change request; the next sync uploads them. */
    @Test
    fun companyCardEditsDeletesAndCreates_andTheNextSyncUploadsThem() {
        openCompanies()
        ui.click(hasText(PHARMACY))
        ui.await(hasTestTag(A11yId.Company.Card.header) and hasAnyDescendant(hasText(PHARMACY)))
        ui.click(hasTestTag(A11yId.Company.Card.editButton))
        enter(A11yId.Company.Card.Field.phone, "+7 495 123-45-67")
        ui.click(hasTestTag(A11yId.Company.Card.saveButton))
        ui.await(hasText("Телефон: ", substring = true) and hasAnyAncestor(hasTestTag(A11yId.Company.Card.Modal.root)))
        enter(A11yId.Company.Card.Modal.comment, "Новый номер")
        ui.click(hasTestTag(A11yId.Company.Card.Modal.confirm))
        ui.await(hasText("Изменения сохранены"))
        ui.await(hasText("+7 495 123-45-67"))

        ui.click(hasTestTag(A11yId.Company.Card.deleteButton))
        confirmWithReason("Закрылась", "Аптека закрылась")
        ui.await(hasText("Заявка на удаление отправлена"))

        ui.click(hasText("Новая компания"))
        ui.await(hasTestTag(A11yId.Company.Card.createButton) and hasAnyDescendant(hasText("Создать")))
        enter(A11yId.Company.Card.Field.name, "Аптека «Юг»")
        enter(A11yId.Company.Card.Field.city, "Москва")
        enter(A11yId.Company.Card.Field.street, "ул. Южная, 1")
        ui.click(hasTestTag(A11yId.Company.Card.Field.companyType))
        ui.click(hasText("Аптека") and hasAnyAncestor(hasTestTag(A11yId.Company.Card.Picker.root)))
        ui.click(hasText("Создать"))
        confirmWithReason("Новая точка", "Открылась новая аптека")
        ui.await(hasText("Компания создана"))
        ui.await(counter("4 из 4 записей"))

        pullToRefresh()
        ui.uploaded("the phone edit") { it["Command"] == "Modify" && it["ClientTable"] == "Company" && it["Phone"] == "+7 495 123-45-67" }
        ui.uploaded("the delete request") { it["Command"] == "New" && it["ClientTable"] == "ChangeRequest" && it["CRType"] == "Delete" }
        ui.uploaded("the new company") { it["Command"] == "New" && it["ClientTable"] == "Company" && it["Name"] == "Аптека «Юг»" }
        ui.uploaded("its change request") { it["Command"] == "New" && it["ClientTable"] == "ChangeRequest" && it["CRType"] == "Insert" }
    }

    /** J12: the pharmacy's card opens its dynamics grid; a checkpoint column opens the read-only pharmacy card. */
    @Test
    fun pharmacyDynamicsGridOpensTheReadOnlyPharmacyCardOfACheckpoint() {
        openCompanies()
        ui.click(hasText(PHARMACY))
        val checked = LocalDate.now().with(DayOfWeek.MONDAY).minusDays(7).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        ui.await(hasText("1 · $checked") and hasAnyAncestor(hasTestTag(A11yId.Company.Card.pharmacyDynamicsRow)))
        ui.click(hasTestTag(A11yId.Company.Card.pharmacyDynamicsRow))
        ui.await(hasTestTag("pharmacy_dynamics.table"))
        ui.await(hasText("Кардиомин 10 мг №30"))
        ui.click(SemanticsMatcher("a checkpoint column") {
            it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("pharmacy_dynamics.column.") == true
        })
        ui.await(hasTestTag("pharmacy_card.readonly_badge"))
        ui.await(hasText("7") and hasAnyAncestor(hasTestTag("pharmacy_card.table")))
    }

    private fun openCompanies() {
        ui.signInToShell()
        ui.click(hasTestTag(A11yId.Main.Tab.companies))
        ui.await(hasText(POLYCLINIC))
    }

    private fun counter(text: String) = hasTestTag("companies_list.count_badge") and hasText(text)

    private fun enter(tag: String, text: String) {
        ui.await(hasTestTag(tag) and hasSetTextAction())
        // SetText without focusing the field: a focused field under the card's modal keeps Compose from idling.
        compose.onNode(hasTestTag(tag) and hasSetTextAction(), true).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(text)) }
    }

    /** The card's change-request modal: pick [reason], write [comment], confirm. */
    private fun confirmWithReason(reason: String, comment: String) {
        ui.click(hasTestTag(A11yId.Company.Card.Modal.Reason.field))
        ui.click(hasText(reason))
        enter(A11yId.Company.Card.Modal.comment, comment)
        ui.click(hasTestTag(A11yId.Company.Card.Modal.confirm))
    }

    private fun top(text: String) = compose.onAllNodes(hasText(text), true).fetchSemanticsNodes().first().boundsInRoot.top

    /** The clickable nodes on the line of the editor dialog that shows [label], left to right. */
    private fun clickablesBeside(label: String): List<SemanticsNodeInteraction> {
        val line = compose.onAllNodes(hasText(label) and hasAnyAncestor(isDialog()), true).fetchSemanticsNodes().single().boundsInRoot
        val clickables = compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()), true)
        val nodes = clickables.fetchSemanticsNodes()
        return nodes.indices.filter { nodes[it].boundsInRoot.center.y in line.top..line.bottom }
            .sortedBy { nodes[it].boundsInRoot.left }.map { clickables[it] }
    }

    private fun pullToRefresh() {
        compose.onNode(hasScrollToIndexAction() and hasAnyAncestor(hasTestTag("screen.companies_list")), true)
            .performTouchInput { swipeDown() }
    }

    private companion object {
        const val POLYCLINIC = "Городская поликлиника №1"
        const val PHARMACY = "Аптека «Здоровье»"
        const val CARDIO = "Клиника «Кардио»"
    }
}
