package ru.taldaza.features.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.contactcard.ContactReference
import ru.taldaza.domain.contactcard.ContactReferenceTable
import ru.taldaza.domain.entity.ContactGender
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBPalette

/**
 * Contact card editor (EDIT or CREATE mode of [vm]) drawn over the contacts detail pane: the
 * draft's fields and places, reference pickers, and the change modal with reasons and comment.
 */
@Composable
fun ContactCardEditOverlay(vm: ContactCardViewModel, modifier: Modifier = Modifier) {
    val palette = LocalWBPalette.current
    val state by vm.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The modal flag and the open picker are keyed by the view model, so another contact starts
    // with both closed.
    val showChangeModal = remember(vm) { mutableStateOf(false) }
    var picker by remember(vm) { mutableStateOf<ContactPickerTarget?>(null) }
    val create = state.mode == ContactCardMode.CREATE
    val d = state.draft

    Column(modifier.background(palette.bgPage)) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(palette.bgSurface)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Editing shows the draft's name as typed so far (a placeholder while it is empty).
            Text(
                if (create) {
                    stringResource(R.string.contact_card_title_new)
                } else {
                    listOf(d.lastName, d.firstName)
                        .filter { it.isNotEmpty() }
                        .joinToString(" ")
                        .ifEmpty { stringResource(R.string.contact_card_no_name) }
                },
                color = palette.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            TextButton(
                onClick = vm::cancelEdit,
                modifier = Modifier.testTag(A11yId.ContactCard.Edit.cancel),
            ) {
                Text(stringResource(R.string.contact_card_button_cancel))
            }
            TextButton(
                enabled = if (create) state.canCreate else state.canSave,
                onClick = {
                    scope.launch {
                        // Creating with change requests on, or editing with a change modal,
                        // loads the reasons and opens the modal; anything else saves at once.
                        when {
                            create && state.changeRequestActive ->
                                loadCreateReasonSectionThenShowModal(vm, showChangeModal)
                            !create && state.changeModal != null ->
                                loadReasonSectionsThenShowModal(vm, showChangeModal)
                            else -> saveContactEditFromSurface(vm)
                        }
                    }
                },
                modifier = Modifier.testTag(A11yId.ContactCard.Edit.save),
            ) {
                Text(
                    stringResource(
                        if (create) {
                            R.string.contact_card_button_create
                        } else {
                            R.string.contact_card_button_save
                        },
                    ),
                )
            }
        }
        if (state.validationErrors.isNotEmpty()) {
            Banner(
                stringResource(R.string.contact_card_validation),
                palette.danger,
                A11yId.ContactCard.Edit.validation,
            )
        }
        if (state.changeModal?.hasChangeRequestRows == true) {
            Banner(
                stringResource(R.string.contact_card_edit_banner),
                palette.info,
                A11yId.ContactCard.Edit.crBanner,
            )
        }
        // verticalScroll comes before padding, so the padding scrolls with the fields.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            SectionTitle(stringResource(R.string.contact_card_section_personal), palette)
            TextRow(
                R.string.contact_card_field_last_name,
                d.lastName,
                A11yId.ContactCard.Edit.lastName,
            ) { vm.setLastName(it) }
            TextRow(
                R.string.contact_card_field_first_name,
                d.firstName,
                A11yId.ContactCard.Edit.firstName,
            ) { vm.setFirstName(it) }
            // An emptied optional field is set to null, not to an empty string.
            TextRow(
                R.string.contact_card_field_middle_name,
                d.middleName.orEmpty(),
                A11yId.ContactCard.Edit.middleName,
            ) { vm.setMiddleName(it.ifEmpty { null }) }
            // Gender, birthday and office number show only where the state turns them on.
            if (state.showGender) {
                SelectRow(
                    R.string.contact_card_field_gender,
                    genderName(d.gender),
                    palette,
                    A11yId.ContactCard.Edit.gender,
                ) { picker = ContactPickerTarget.Gender }
            }
            if (state.showBirthday) {
                SelectRow(
                    R.string.contact_card_field_birthday,
                    ContactPreviewFormat.date(d.birthday),
                    palette,
                    A11yId.ContactCard.Edit.birthday,
                ) { picker = ContactPickerTarget.Birthday }
            }
            if (state.showOfficeNumber) {
                TextRow(
                    R.string.contact_card_field_office,
                    d.officeNumber.orEmpty(),
                    A11yId.ContactCard.Edit.office,
                ) { vm.setOfficeNumber(it.ifEmpty { null }) }
            }

            // One block per place of work; the primary place is marked, any other can be made
            // primary.
            SectionTitle(
                stringResource(R.string.contact_card_section_places_count, d.livePlaces.size),
                palette,
            )
            d.livePlaces.forEachIndexed { index, place ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(palette.bgSurface)
                        .padding(8.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.contact_card_place_number, index + 1),
                            color = palette.textMuted,
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f),
                        )
                        if (place.isPrimary) {
                            Text(
                                stringResource(R.string.contact_card_place_primary),
                                color = palette.accent,
                                fontSize = 12.sp,
                            )
                        } else {
                            TextButton(
                                onClick = { vm.setPrimaryPlace(place.placeKey) },
                                modifier = Modifier.testTag(A11yId.ContactCard.Edit.Place.primary),
                            ) {
                                Text(
                                    stringResource(R.string.contact_card_field_primary_place),
                                    fontSize = 12.sp,
                                )
                            }
                        }
                        TextButton(
                            onClick = { vm.removePlace(place.placeKey) },
                            modifier = Modifier.testTag(A11yId.ContactCard.Edit.Place.remove),
                        ) {
                            Text("✕", color = palette.danger)
                        }
                    }
                    // The pickers of a place carry its key (and a specialization its index).
                    SelectRow(
                        R.string.contact_card_field_company,
                        place.companyName,
                        palette,
                        A11yId.ContactCard.Edit.Place.company,
                    ) {
                        picker = ContactPickerTarget.Company(place.placeKey)
                    }
                    SelectRow(
                        R.string.contact_card_field_position,
                        place.clientTypeName,
                        palette,
                        A11yId.ContactCard.Edit.Place.type,
                    ) {
                        picker = ContactPickerTarget.ClientType(place.placeKey)
                    }
                    place.specs.forEachIndexed { specIndex, spec ->
                        SelectRow(
                            R.string.contact_card_field_specialization,
                            spec.name,
                            palette,
                            A11yId.ContactCard.Edit.Place.spec,
                        ) {
                            picker = ContactPickerTarget.Specialization(place.placeKey, specIndex)
                        }
                    }
                    TextButton(
                        onClick = { vm.addSpecialization(place.placeKey) },
                        modifier = Modifier.testTag(A11yId.ContactCard.Edit.Place.addSpec),
                    ) {
                        Text(
                            "+ " + stringResource(R.string.contact_card_field_specialization),
                            fontSize = 12.sp,
                        )
                    }
                }
            }
            // The state says when one more place may be added.
            if (state.canAddPlace) {
                TextButton(
                    onClick = vm::addPlace,
                    modifier = Modifier.testTag(A11yId.ContactCard.Edit.addPlace),
                ) {
                    Text(stringResource(R.string.contact_card_add_place))
                }
            }

            SectionTitle(stringResource(R.string.contact_card_section_contact), palette)
            TextRow(
                R.string.contact_card_field_cell_phone,
                d.cellPhone.orEmpty(),
                A11yId.ContactCard.Edit.cellPhone,
            ) { vm.setCellPhone(it.ifEmpty { null }) }
            TextRow(
                R.string.contact_card_field_work_phone,
                d.workPhone.orEmpty(),
                A11yId.ContactCard.Edit.workPhone,
            ) { vm.setWorkPhone(it.ifEmpty { null }) }
            TextRow(
                R.string.contact_card_field_home_phone,
                d.homePhone.orEmpty(),
                "contact_card.edit.home_phone",
            ) { vm.setHomePhone(it.ifEmpty { null }) }
            TextRow(
                R.string.contact_card_field_email,
                d.workEmail.orEmpty(),
                A11yId.ContactCard.Edit.email,
            ) { vm.setWorkEmail(it.ifEmpty { null }) }
            TextRow(
                R.string.contact_card_field_home_email,
                d.homeEmail.orEmpty(),
                "contact_card.edit.home_email",
            ) { vm.setHomeEmail(it.ifEmpty { null }) }

            // The profile, target and notes sections show only where the state turns them on.
            if (state.showProfileSection) {
                SectionTitle(stringResource(R.string.contact_card_section_profile), palette)
                SelectRow(
                    R.string.contact_card_field_degree,
                    d.academicDegreeName,
                    palette,
                    A11yId.ContactCard.Edit.degree,
                ) { picker = ContactPickerTarget.AcademicDegree }
                SelectRow(
                    R.string.contact_card_field_status,
                    d.academicStatusName,
                    palette,
                    A11yId.ContactCard.Edit.status,
                ) { picker = ContactPickerTarget.AcademicStatus }
                SwitchRow(
                    R.string.contact_card_field_key_rec,
                    d.isKeyRecommender,
                    palette,
                    A11yId.ContactCard.Edit.keyRec,
                    vm::setIsKeyRecommender,
                )
            }
            if (state.showTarget) {
                SectionTitle(stringResource(R.string.contact_card_section_target), palette)
                SwitchRow(
                    R.string.contact_card_field_target,
                    d.isTarget,
                    palette,
                    A11yId.ContactCard.Edit.target,
                    vm::setIsTarget,
                )
                TextRow(
                    R.string.contact_card_field_motivation,
                    d.motivation.orEmpty(),
                    A11yId.ContactCard.Edit.motivation,
                ) { vm.setMotivation(it.ifEmpty { null }) }
            }
            if (state.showNotes) {
                SectionTitle(stringResource(R.string.contact_card_section_notes), palette)
                TextRow(
                    R.string.contact_card_field_notes,
                    d.notes.orEmpty(),
                    A11yId.ContactCard.Edit.notes,
                ) { vm.setNotes(it.ifEmpty { null }) }
            }
        }
    }

    // The picker and the modal are drawn after the editor, in their own dialog windows.
    picker?.let { target ->
        PickerDialog(target, state, vm, palette, onDismiss = { picker = null })
    }
    if (showChangeModal.value) ChangeModal(state, vm, palette, showChangeModal)
}

@Composable
private fun genderName(g: ContactGender?): String? = when (g) {
    ContactGender.MALE -> stringResource(R.string.contact_card_gender_male)
    ContactGender.FEMALE -> stringResource(R.string.contact_card_gender_female)
    null -> null
}

@Composable
private fun Banner(text: String, color: Color, tag: String) {
    // The text takes color; the background takes a light tint of it.
    Text(
        text,
        color = color,
        fontSize = 13.sp,
        modifier = Modifier
            .fillMaxWidth()
            .background(color.copy(alpha = 0.12f))
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .testTag(tag),
    )
}

@Composable
private fun SectionTitle(text: String, palette: WBPalette) {
    Text(
        text.uppercase(),
        color = palette.textMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 8.dp),
    )
}

@Composable
private fun TextRow(label: Int, value: String, tag: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth().testTag(tag),
    )
}

@Composable
private fun SelectRow(
    label: Int,
    value: String?,
    palette: WBPalette,
    tag: String,
    onClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp)
            .testTag(tag),
    ) {
        Text(
            stringResource(label),
            color = palette.textSec,
            fontSize = 13.sp,
            modifier = Modifier.weight(0.4f),
        )
        // An unset value shows as a dash.
        Text(
            value?.takeIf { it.isNotEmpty() } ?: ContactCardText.DASH,
            color = palette.accent,
            fontSize = 13.sp,
            modifier = Modifier.weight(0.6f),
        )
    }
}

@Composable
private fun SwitchRow(
    label: Int,
    checked: Boolean,
    palette: WBPalette,
    tag: String,
    onChange: (Boolean) -> Unit,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            stringResource(label),
            color = palette.textSec,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
        Switch(checked = checked, onCheckedChange = onChange, modifier = Modifier.testTag(tag))
    }
}

/** Reference picker of [target]: pick sets the draft value, "clear" resets it. */
@Composable
private fun PickerDialog(
    target: ContactPickerTarget,
    state: ContactCardState,
    vm: ContactCardViewModel,
    palette: WBPalette,
    onDismiss: () -> Unit,
) {
    // The birthday has a date picker of its own instead of a reference list.
    if (target == ContactPickerTarget.Birthday) {
        val dateState = rememberDatePickerState(initialSelectedDateMillis = state.draft.birthday)
        DatePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.setBirthday(dateState.selectedDateMillis)
                        onDismiss()
                    },
                    content = ComposableSingletonsContactCardEditOverlay.lambdaDone,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        vm.setBirthday(null)
                        onDismiss()
                    },
                    content = ComposableSingletonsContactCardEditOverlay.lambdaClear,
                )
            },
        ) { DatePicker(state = dateState) }
        return
    }
    // Each target gives its options, what a pick sets and what "clear" resets.
    val refs = state.references
    val (options, onPick, onClear) = when (target) {
        is ContactPickerTarget.Company -> Triple(
            refs[ContactReferenceTable.COMPANY].orEmpty(),
            { id: Long, n: String -> vm.setPlaceCompany(target.placeKey, id, n) },
            { vm.setPlaceCompany(target.placeKey, null, null) },
        )
        is ContactPickerTarget.ClientType -> Triple(
            refs[ContactReferenceTable.CLIENT_TYPE].orEmpty(),
            { id: Long, n: String -> vm.setPlaceClientType(target.placeKey, id, n) },
            { vm.setPlaceClientType(target.placeKey, null, null) },
        )
        // Clearing a specialization removes it from the place.
        is ContactPickerTarget.Specialization -> Triple(
            refs[ContactReferenceTable.SPECIALIZATION].orEmpty(),
            { id: Long, n: String -> vm.setSpecialization(target.placeKey, target.index, id, n) },
            { vm.removeSpecialization(target.placeKey, target.index) },
        )
        ContactPickerTarget.AcademicDegree -> Triple(
            refs[ContactReferenceTable.ACADEMIC_DEGREE].orEmpty(),
            { id: Long, n: String -> vm.setAcademicDegree(id, n) },
            { vm.setAcademicDegree(null, null) },
        )
        ContactPickerTarget.AcademicStatus -> Triple(
            refs[ContactReferenceTable.ACADEMIC_STATUS].orEmpty(),
            { id: Long, n: String -> vm.setAcademicStatus(id, n) },
            { vm.setAcademicStatus(null, null) },
        )
        // Gender has no reference table: its two options are built here, id 0 male, 1 female.
        ContactPickerTarget.Gender -> Triple(
            listOf(
                ContactReference(0, stringResource(R.string.contact_card_gender_male)),
                ContactReference(1, stringResource(R.string.contact_card_gender_female)),
            ),
            { id: Long, _: String ->
                vm.setGender(if (id == 0L) ContactGender.MALE else ContactGender.FEMALE)
            },
            { vm.setGender(null) },
        )
        // OL and Birthday have no reference list here.
        ContactPickerTarget.Ol, ContactPickerTarget.Birthday ->
            Triple(emptyList<ContactReference>(), { _: Long, _: String -> }, {})
    }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(palette.bgSurface)
                .testTag(A11yId.ContactCard.Picker.root),
        ) {
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
                items(options.size) { i ->
                    val option = options[i]
                    // A tap picks the option and closes the dialog.
                    Text(
                        option.name,
                        color = palette.text,
                        fontSize = 13.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = ReferenceOptionClick(onPick, option, onDismiss))
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .testTag(A11yId.ContactCard.Picker.option),
                    )
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(
                    onClick = {
                        onClear()
                        onDismiss()
                    },
                    content = ComposableSingletonsContactCardEditOverlay.lambdaClear,
                )
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag(A11yId.ContactCard.Picker.cancel),
                    content = ComposableSingletonsContactCardEditOverlay.lambdaDone,
                )
            }
        }
    }
}

/** Change modal: rows grouped by route, one reason block per operation, comment, confirm. */
@Composable
private fun ChangeModal(
    state: ContactCardState,
    vm: ContactCardViewModel,
    palette: WBPalette,
    show: MutableState<Boolean>,
) {
    val scope = rememberCoroutineScope()
    // The operation whose reason list is open; at most one is open at a time.
    var openReasonOp by remember { mutableStateOf<Int?>(null) }
    Dialog(onDismissRequest = { show.value = false }) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(palette.bgSurface)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
                .testTag(A11yId.ContactCard.Modal.root),
        ) {
            Text(
                stringResource(R.string.contact_card_modal_title),
                color = palette.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                stringResource(R.string.contact_card_modal_intro),
                color = palette.textSec,
                fontSize = 13.sp,
                modifier = Modifier.padding(vertical = 8.dp),
            )
            state.changeModal?.let { modal ->
                ModalRows(
                    stringResource(R.string.contact_card_modal_group_change_request),
                    modal.changeRequestRows,
                    palette,
                )
                ModalRows(
                    stringResource(R.string.contact_card_modal_group_direct),
                    modal.directRows,
                    palette,
                )
            }
            state.reasonSections.forEach { section ->
                val opId = section.operation.actionTypeId
                // A tap on the field opens this operation's reasons, or closes them when open.
                Text(
                    section.getSelectedReasonName()
                        ?: stringResource(R.string.cr_reason_placeholder),
                    color = palette.text,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { openReasonOp = if (openReasonOp == opId) null else opId }
                        .padding(vertical = 8.dp)
                        .testTag(A11yId.ContactCard.Modal.Reason.field),
                )
                if (openReasonOp == opId) {
                    Column(Modifier.testTag(A11yId.ContactCard.Modal.Reason.picker)) {
                        // The groups are flattened into one list of options.
                        section.groups.flatMap { it.options }.forEach { option ->
                            ReasonPickerItem(option, palette) { id ->
                                vm.selectReason(opId, id)
                                openReasonOp = null
                            }
                        }
                    }
                }
            }
            if (!state.commentHidden) {
                OutlinedTextField(
                    value = state.changeComment,
                    onValueChange = vm::setChangeComment,
                    label = { Text(stringResource(R.string.contact_card_modal_comment)) },
                    placeholder = {
                        Text(stringResource(R.string.contact_card_modal_comment_placeholder))
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .testTag(A11yId.ContactCard.Modal.comment),
                )
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(
                    onClick = { show.value = false },
                    modifier = Modifier.testTag(A11yId.ContactCard.Modal.cancel),
                ) {
                    Text(stringResource(R.string.contact_card_button_cancel))
                }
                // The modal closes only after the save returns.
                TextButton(
                    enabled = state.confirmEnabled,
                    onClick = {
                        scope.launch {
                            saveContactEdit(vm)
                            show.value = false
                        }
                    },
                    modifier = Modifier.testTag(A11yId.ContactCard.Modal.confirm),
                ) { Text(stringResource(R.string.contact_card_modal_confirm_send)) }
            }
        }
    }
}

@Composable
private fun ModalRows(title: String, rows: List<ContactChangeModalRow>, palette: WBPalette) {
    if (rows.isEmpty()) return
    Text(
        title.uppercase(),
        color = palette.textMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 8.dp),
    )
    // One line per change: "field: from → to", each side as the card shows that field.
    rows.forEach { row ->
        Text(
            "${contactFieldLabel(row.field)}: " +
                "${ContactCardText.modalValue(row.field, row.from)} → " +
                ContactCardText.modalValue(row.field, row.to),
            color = palette.text,
            fontSize = 13.sp,
            modifier = Modifier.padding(vertical = 2.dp),
        )
    }
}
