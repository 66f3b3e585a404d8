/*
 * Draws an activity card as one scrolling column, with its sections, errors and buttons chosen
 * from the view model's state, and passes each edit to a view-model method or to a reference
 * object built around the view model. Local remembered flags decide what is drawn over the column:
 * at most one picker, the delete dialog, the presentation player, a quiz and the pharmacy card.
 * Each overlay closes by resetting its own flag. Two effects run on entry: present() once per view
 * model, and a tracking loop while the visit is in progress. Private helpers at the end map
 * statuses to string resources and draw the repeated rows, banners and pickers.
 */
package ru.taldaza.features.activitycard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDateTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.taldaza.domain.activity.ActivityCardSection
import ru.taldaza.domain.activity.ActivityCardStatus
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.features.quiz.QuizCommitHandle
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Activity card: loads through [ActivityCardViewModel.present], shows the sections the state makes
 * visible and hands save / delete / close back to the caller. Presentation player, quiz engine and
 * pharmacy card are drawn by the hosts the caller passes; without a host that part is not offered.
 */
@Composable
fun ActivityCardScreen(
    viewModel: ActivityCardViewModel,
    onSaved: () -> Unit,
    onDeleted: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    presentationPlayerHost: (@Composable (String, (String) -> Unit, () -> Unit) -> Unit)? = null,
    quizEngineHost: (
        @Composable (
            QuizDescriptor,
            QuizEntityRef,
            QuizContext,
            QuizCommitHandle,
            () -> Unit,
            Modifier,
        ) -> Unit
    )? = null,
    pharmacyCardHost: (
        @Composable (Long, Long, LocalDateTime, Boolean, () -> Unit, Modifier) -> Unit
    )? = null,
) {
    // Every read of state below goes through this delegate, so each new state emitted by the view
    // model recomposes the card with fresh values.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val palette = LocalWBPalette.current
    // Scope of this composition: the presentation load and the quiz commit are launched here, so
    // they are cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // What is open over the card: a picker, the delete prompt, the pharmacy card, the
    // presentation player (with the id it shows) or a quiz (with its commit handle).
    var picker by remember { mutableStateOf<ActivePicker?>(null) }
    var confirmDelete by remember { mutableStateOf(false) }
    var showPharmacy by remember { mutableStateOf(false) }
    // Kept as MutableState objects rather than delegated vars, because loadPresentationDemo
    // receives them and writes the id and the show flag itself.
    val presentationsDemoId = remember { mutableStateOf<String?>(null) }
    val showPresentationsPlayer = remember { mutableStateOf(false) }
    // A non-null value means a quiz is drawn over the card; commitAndCloseQuiz receives this state
    // so it can clear it.
    val activeQuiz = remember {
        mutableStateOf<Triple<QuizDescriptor, QuizEntityRef, QuizCommitHandle>?>(null)
    }

    // Keyed on the view model only, so recomposition does not call present() again; only a
    // different view model instance does.
    LaunchedEffect(viewModel) { viewModel.present() }
    // Location tracking ticks while a visit is in progress; the view model decides when a point
    // is due.
    LaunchedEffect(viewModel, state.startStopStatus) {
        // The effect is restarted on every change of startStopStatus, so the loop starts when the
        // status becomes IN_PROGRESS and stops when it changes. The tick comes before the delay:
        // entering IN_PROGRESS at 0 s gives ticks at 0, 5 and 10 s, and so on.
        while (state.startStopStatus == StartStopStatus.IN_PROGRESS) {
            viewModel.trackingTick()
            delay(TRACKING_TICK_MS)
        }
    }

    // Sections listed here are shown; the notes, pharmacy and start / finish parts follow their
    // own state flags instead.
    val visible = state.visibleSections
    // Passed as the enabled flag of nearly every input, so a read-only card still shows all its
    // fields, only disabled.
    val editable = !state.isReadOnly
    // Inside the Box, later children are drawn over earlier ones, so the overlays after the column
    // cover it.
    Box(
        modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .testTag("activity_card.root"),
    ) {
        // verticalScroll comes before padding, so the padding scrolls with the card.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // Header: back button, title, current status.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Closing needs no confirmation: the caller's onClose runs directly.
                TextButton(onClick = onClose, modifier = Modifier.testTag("activity_card.close")) {
                    Text(stringResource(R.string.activity_card_nav_back))
                }
                // weight(1f) gives the title the remaining width and pushes the status text to the
                // end of the row.
                Text(
                    stringResource(
                        if (state.mode.isCreate) {
                            // Create mode gets the create title; any other mode gets the edit
                            // title.
                            R.string.activity_card_title_create
                        } else {
                            R.string.activity_card_title_edit
                        },
                    ),
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // statusText maps the card status to a string resource.
                Text(
                    stringResource(statusText(state.status)),
                    modifier = Modifier.testTag("activity_card.status"),
                )
            }
            // Banners: why the card is locked, a failed save, required quizzes still unfilled,
            // brands shown in a presentation but not discussed.
            if (state.isReadOnly) {
                // A completed card shows the completed title; any other read-only card shows the
                // window title.
                Banner(
                    stringResource(
                        if (state.isCompleted) {
                            R.string.activity_card_locked_completed_title
                        } else {
                            R.string.activity_card_locked_window_title
                        },
                    ),
                )
            }
            // Only the presence of saveError matters: the banner text is fixed, whatever the error
            // holds.
            state.saveError?.let {
                Banner(stringResource(R.string.activity_card_error_save_failed))
            }
            // Both flags must be set. With unfilled quizzes "A" and "B" the banner reads the
            // message, a space, then "A, B".
            if (state.showRequiredQuizBanner && state.blockedByRequiredQuiz) {
                Banner(
                    stringResource(R.string.activity_card_quiz_required_blocked) + " " +
                        state.unfilledRequiredQuizNames.joinToString(", "),
                )
            }
            // The warning value is appended after the message and a space, as it stands.
            state.presentationBrandWarning?.let {
                Banner(
                    stringResource(R.string.activity_card_presentations_brand_not_in_discussion) +
                        " " + it,
                )
            }

            // Each picker row opens its picker over the card; a locked type cannot be changed.
            Section(stringResource(R.string.activity_card_section_linkage))
            // Disabled when the card is read-only or the type is locked; the tap only sets which
            // picker is open.
            PickerRow(
                stringResource(R.string.activity_card_field_type),
                state.typeTriggerName,
                "activity_card.type",
                editable && !state.typeLocked,
            ) { picker = ActivePicker.TYPE }
            // Hidden altogether when the chosen type offers no subtypes.
            if (state.subTypeOptions.isNotEmpty()) {
                PickerRow(
                    stringResource(R.string.activity_card_field_subtype),
                    state.selectedSubTypeName,
                    "activity_card.subtype",
                    editable,
                ) { picker = ActivePicker.SUB_TYPE }
            }
            // Needs both the GROUP section and at least one group option.
            if (ActivityCardSection.GROUP in visible && state.groupOptions.isNotEmpty()) {
                PickerRow(
                    stringResource(R.string.activity_card_field_group),
                    state.groupValue,
                    "activity_card.group",
                    editable,
                ) { picker = ActivePicker.GROUP }
            }
            // The company row has no section condition.
            PickerRow(
                stringResource(R.string.activity_card_field_company),
                state.companyName,
                "activity_card.company",
                editable,
            ) { picker = ActivePicker.COMPANY }
            // The address line appears only when a company address is set.
            state.selectedCompanyAddress?.let {
                Text(stringResource(R.string.activity_card_field_address) + ": " + it)
            }
            // The client row is shown only with the PERSON section.
            if (ActivityCardSection.PERSON in visible) {
                PickerRow(
                    stringResource(R.string.activity_card_field_client),
                    state.clientName,
                    "activity_card.client",
                    editable,
                ) { picker = ActivePicker.CLIENT }
            }

            if (ActivityCardSection.TIME in visible) {
                Section(stringResource(R.string.activity_card_section_time))
                Text(stringResource(R.string.activity_card_field_start))
                // The second argument is a reference object wrapping the view model, given where
                // the field takes its change handler.
                DateTimeField(
                    state.startTime,
                    SetStartTimeReference(viewModel),
                    "activity_card.start",
                    enabled = editable,
                )
                Text(stringResource(R.string.activity_card_field_end))
                DateTimeField(
                    state.endTime,
                    SetEndTimeReference(viewModel),
                    "activity_card.end",
                    enabled = editable,
                )
                // The time errors show under the fields, each on its own condition.
                if (state.endBeforeStart) {
                    // End before start and out of window are checked separately, so both errors
                    // can show at once.
                    Text(
                        stringResource(R.string.activity_card_error_end_before_start),
                        color = palette.danger,
                    )
                }
                // Same danger colour as the error above.
                if (state.outOfWindow) {
                    Text(
                        stringResource(R.string.activity_card_error_out_of_window),
                        color = palette.danger,
                    )
                }
            }

            // The double visit is shown only, never edited here.
            if (ActivityCardSection.DOUBLE_VISIT in visible) {
                Section(stringResource(R.string.activity_card_section_double_visit))
                // The employee name is appended after a colon only when doubleVisitEmployee is
                // non-null; otherwise only the label shows.
                Text(
                    stringResource(R.string.activity_card_double_visit_read_only) +
                        (state.doubleVisitEmployee?.let { ": $it" } ?: ""),
                )
            }

            if (ActivityCardSection.ORGANIZER in visible) {
                Section(stringResource(R.string.activity_card_section_organizer))
                // Each of the three inputs writes through its own reference object on every
                // change.
                TextInput(
                    state.organizer,
                    stringResource(R.string.activity_card_field_organizer),
                    editable,
                    SetOrganizerReference(viewModel),
                )
                TextInput(
                    state.place,
                    stringResource(R.string.activity_card_field_place),
                    editable,
                    SetPlaceReference(viewModel),
                )
                TextInput(
                    state.schedule,
                    stringResource(R.string.activity_card_section_schedule),
                    editable,
                    SetScheduleReference(viewModel),
                )
            }

            if (ActivityCardSection.PARTICIPANTS in visible) {
                Section(stringResource(R.string.activity_card_section_participants))
                Text(stringResource(R.string.activity_card_participants_persons))
                // A selected person gets a second check row under it: lecturer or not.
                state.participantPersonOptions.forEach { person ->
                    val selected = person.id in state.selectedPersons
                    // selectedPersons is read as a map from person id to lecturer flag: having the
                    // key means selected, a true value means lecturer. A false or null value
                    // leaves the lecturer box unchecked.
                    CheckRow(person.name, selected, editable) { viewModel.togglePerson(person.id) }
                    if (selected) {
                        CheckRow(
                            stringResource(R.string.activity_card_participants_lecturer),
                            state.selectedPersons[person.id] == true,
                            editable,
                        ) {
                            // The box only asks the view model to flip the flag; the new value
                            // comes back in state.
                            viewModel.toggleLecturer(person.id)
                        }
                    }
                }
                Text(stringResource(R.string.activity_card_participants_companies))
                // Companies get a single check row each, with no lecturer row.
                state.participantCompanyOptions.forEach { company ->
                    CheckRow(
                        company.name,
                        company.id in state.selectedCompanies,
                        editable,
                    ) { viewModel.toggleCompany(company.id) }
                }
                // Lecturers outside the participants are offered only when the gate is on.
                if (state.manualLecturersGateEnabled) {
                    // Heading of the manual lecturer list.
                    Text(stringResource(R.string.activity_card_participants_lecturers))
                    // The pool is listed as the state gives it, each person checked when their id
                    // is in selectedManualLecturers.
                    state.manualLecturerPool.forEach { person ->
                        CheckRow(
                            person.name,
                            person.id in state.selectedManualLecturers,
                            editable,
                        ) { viewModel.toggleManualLecturer(person.id) }
                    }
                }
            }

            // Governed by notesVisible, not by the section set.
            if (state.notesVisible) {
                Section(stringResource(R.string.activity_card_section_notes))
                TextInput(
                    state.notes,
                    stringResource(R.string.activity_card_field_notes_placeholder),
                    editable,
                    SetNotesReference(viewModel),
                )
            }
            // Agreements follow the AGREEMENTS section.
            if (ActivityCardSection.AGREEMENTS in visible) {
                Section(stringResource(R.string.activity_card_section_agreements))
                TextInput(
                    state.agreementNotes,
                    stringResource(R.string.activity_card_field_agreements_placeholder),
                    editable,
                    SetAgreementNotesReference(viewModel),
                )
            }

            // Each discussed brand gets one chip per step of the scale; the chip of its share is
            // selected. Taps change nothing while the card is locked.
            if (ActivityCardSection.DISCUSSION in visible) {
                // Section heading, then the brands with their chips.
                Section(stringResource(R.string.activity_card_section_discussion))
                // A chip is selected when the brand's percentage equals the step value: with steps
                // 0, 50 and 100 and a percentage of 50, only the middle chip is selected; a
                // percentage matching no step selects none.
                state.discussedBrands.forEach { brand ->
                    Text(brand.name)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        state.discussionScale.forEach { step ->
                            FilterChip(
                                selected = brand.percentage == step.value,
                                onClick = {
                                    if (editable) viewModel.setBrandPercentage(brand.id, step.value)
                                },
                                label = { Text(step.label) },
                            )
                        }
                    }
                }
                // The sum is shown as the state gives it, not added up here.
                Text(
                    stringResource(R.string.activity_card_discussion_sum) +
                        ": ${state.discussionSum}",
                )
                // Shown whenever canMarkCompleted is false; the same flag also gates the completed
                // check row further down.
                if (!state.canMarkCompleted) {
                    Text(
                        stringResource(R.string.activity_card_discussion_need_discussion),
                        color = palette.danger,
                    )
                }
            }

            if (ActivityCardSection.QUIZ in visible) {
                // Section heading for the quizzes that apply to this card.
                Section(stringResource(R.string.activity_card_section_quiz))
                // The empty notice and the list are alternatives, since the loop below draws
                // nothing for an empty list.
                if (state.applicableQuizzes.isEmpty()) {
                    Text(stringResource(R.string.activity_card_quiz_empty))
                }
                // A quiz missing from quizFilledByID counts as unfilled, because only an explicit
                // true marks it filled.
                state.applicableQuizzes.forEach { quiz ->
                    val filled = state.quizFilledByID[quiz.quizId] == true
                    // The status word chosen from the filled flag above.
                    val status = stringResource(
                        if (filled) {
                            R.string.activity_card_quiz_status_filled
                        } else {
                            R.string.activity_card_quiz_status_unfilled
                        },
                    )
                    // Required quizzes get the required mark after their name, separated by a
                    // space.
                    val mark = if (quiz.isRequiredToFillIn) {
                        " " + stringResource(R.string.activity_card_quiz_required_mark)
                    } else {
                        ""
                    }
                    // A tap opens the quiz in the quiz host, with a fresh commit handle; without
                    // a host the row is not clickable.
                    Text(
                        "${quiz.name}$mark — $status",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = quizEngineHost != null) {
                                // When quizEntityRef returns null the tap does nothing. Each
                                // opening gets a new QuizCommitHandle.
                                viewModel.quizEntityRef(quiz)?.let { ref ->
                                    activeQuiz.value = Triple(quiz, ref, QuizCommitHandle())
                                }
                            }
                            .padding(vertical = 6.dp),
                    )
                }
            }

            // The presentation is prepared first; the player opens only when that succeeds.
            if (ActivityCardSection.PRESENTATIONS in visible && presentationPlayerHost != null) {
                // The section needs both the PRESENTATIONS section and a player host.
                Section(stringResource(R.string.activity_card_section_presentations))
                // The button does not open the player itself; it only starts the load.
                OutlinedButton(
                    onClick = {
                        scope.launch {
                            // Runs in the composition scope; the player below appears once this
                            // call has set both the id and the show flag.
                            loadPresentationDemo(
                                viewModel,
                                presentationsDemoId,
                                showPresentationsPlayer,
                            )
                        }
                    },
                ) {
                    // Button label.
                    Text(stringResource(R.string.activity_card_presentations_show))
                }
            }

            // Needs both the pharmacy flag and a host; the tap only sets showPharmacy, and the
            // overlay below checks its own conditions.
            if (state.pharmacyCardSectionVisible && pharmacyCardHost != null) {
                // Tagged for lookup by tag.
                OutlinedButton(
                    onClick = { showPharmacy = true },
                    modifier = Modifier.testTag("activity_card.pharmacy"),
                ) {
                    // The label comes from the completion section string.
                    Text(stringResource(R.string.activity_card_section_complete))
                }
            }

            // Shown for the GPS section and also whenever start / finish is visible.
            if (ActivityCardSection.GPS in visible || state.startStopVisible) {
                // GPS section heading.
                Section(stringResource(R.string.activity_card_section_gps))
                // The marker shows as captured only for CAPTURED; every other status draws it
                // uncaptured.
                ActivityGpsMarker(captured = state.gpsStatus == GpsStatus.CAPTURED)
                // gpsText maps the GPS status to a string resource.
                Text(stringResource(gpsText(state.gpsStatus)))
                // The out-of-range warning shows only while radiusWarning is set.
                if (state.radiusWarning) {
                    Text(
                        stringResource(R.string.activity_card_gps_out_of_range),
                        color = palette.danger,
                    )
                }
            }
            // A saved card either runs the visit by start / finish, or is marked done by a check
            // row.
            if (state.startStopVisible && !state.mode.isCreate) {
                // The notice comes from the view model's flag; the start button below is enabled
                // by editability alone.
                if (state.startBlockedByInProgress) {
                    Text(
                        stringResource(R.string.activity_card_startstop_blocked_in_progress),
                        color = palette.danger,
                    )
                }
                // One control per status: start while planned, finish while in progress, a plain
                // done text after.
                when (state.startStopStatus) {
                    // Start is enabled only while the card is editable.
                    StartStopStatus.PLANNED -> Button(
                        onClick = { viewModel.startVisitAsync() },
                        enabled = editable,
                        modifier = Modifier.testTag("activity_card.start_visit"),
                    ) { Text(stringResource(R.string.activity_card_button_start)) }
                    // Finish is enabled by canFinishVisit alone, not by editability; its
                    // completion callback is empty.
                    StartStopStatus.IN_PROGRESS -> Button(
                        onClick = { viewModel.finishVisitAsync {} },
                        enabled = state.canFinishVisit,
                        modifier = Modifier.testTag("activity_card.finish_visit"),
                    ) { Text(stringResource(R.string.activity_card_button_finish)) }
                    // A done visit shows text only, with no button.
                    StartStopStatus.DONE -> Text(stringResource(R.string.activity_card_status_done))
                }
            } else if (ActivityCardSection.COMPLETE in visible && !state.mode.isCreate) {
                // Enabled only when the card is editable and completion is allowed; the tap asks
                // for the inverse of the current value.
                CheckRow(
                    stringResource(R.string.activity_card_field_mark_done),
                    state.markedCompleted,
                    editable && state.canMarkCompleted,
                ) {
                    // The new value is computed from the state at tap time.
                    viewModel.setCompleted(!state.markedCompleted)
                }
            }

            // Gap between the card body and the action buttons.
            Spacer(Modifier.height(16.dp))
            // Delete is offered for a saved card only; cancelling asks for a reason first.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // onSaved is passed to the view model, which decides when to call it; canSave
                // alone enables the button.
                Button(
                    onClick = { viewModel.saveAsync(onSaved) },
                    enabled = state.canSave,
                    modifier = Modifier.testTag("activity_card.save"),
                ) { Text(stringResource(R.string.activity_card_button_save)) }
                // Create mode has no delete button.
                if (!state.mode.isCreate) {
                    // The tap only raises the confirmation dialog; deleting happens from the
                    // dialog.
                    OutlinedButton(
                        onClick = { confirmDelete = true },
                        modifier = Modifier.testTag("activity_card.delete"),
                    ) {
                        // Delete label.
                        Text(stringResource(R.string.activity_card_button_delete))
                    }
                }
                // Cancelling follows canCancelActivity, not the create mode.
                if (state.canCancelActivity) {
                    // Opens the cancellation-reason picker rather than cancelling at once.
                    OutlinedButton(
                        onClick = { picker = ActivePicker.CANCEL_REASON },
                        modifier = Modifier.testTag("activity_card.cancel_activity"),
                    ) {
                        // Cancel label.
                        Text(stringResource(R.string.activity_card_button_cancel_activity))
                    }
                }
            }
        }

        // The open picker is drawn over the card; every picker closes itself on dismiss.
        when (picker) {
            // The type picker cannot be cleared: allowsClear is false and the clear handler does
            // nothing.
            ActivePicker.TYPE -> RefPicker(
                R.string.activity_card_picker_type_title,
                state.typeOptions.map { ActivityRefOption(it.id, it.name) },
                false,
                viewModel::selectType,
                {},
            ) { picker = null }
            // Subtypes can be cleared through clearSubType.
            ActivePicker.SUB_TYPE -> RefPicker(
                R.string.activity_card_picker_subtype_title,
                state.subTypeOptions,
                true,
                viewModel::selectSubType,
                viewModel::clearSubType,
            ) { picker = null }
            // Groups are plain names: each option's id is its index in groupOptions.
            ActivePicker.GROUP -> RefPicker(
                R.string.activity_card_field_group,
                state.groupOptions.mapIndexed { i, g -> ActivityRefOption(i.toLong(), g) },
                true,
                { i -> viewModel.selectGroup(state.groupOptions[i.toInt()]) },
                viewModel::clearGroup,
            ) { picker = null }
            // Picking a cancellation reason cancels the activity.
            ActivePicker.CANCEL_REASON -> RefPicker(
                R.string.activity_card_cancel_reason_title,
                state.cancellationReasonOptions,
                false,
                { id -> viewModel.cancelActivityAsync(id, onSaved) },
                {},
            ) { picker = null }
            // ClientCompanyPickerPanel does not close itself after a choice, so each select and
            // clear handler also resets picker to null; the trailing lambda handles dismiss.
            ActivePicker.COMPANY -> ClientCompanyPickerPanel(
                ClientCompanyKind.COMPANY,
                state.companyOptions,
                state.companyID,
                { viewModel.selectCompany(it); picker = null },
                { viewModel.clearCompany(); picker = null },
            ) { picker = null }
            // Same pattern as the company picker, with the client options and id.
            ActivePicker.CLIENT -> ClientCompanyPickerPanel(
                ClientCompanyKind.CLIENT,
                state.clientOptions,
                state.clientID,
                { viewModel.selectClient(it); picker = null },
                { viewModel.clearClient(); picker = null },
            ) { picker = null }
            // No picker open: nothing is drawn.
            null -> Unit
        }
        // The flag is reset before deleting, so the dialog closes whatever the delete turns out to
        // do.
        if (confirmDelete) {
            // onDeleted goes to the view model, which decides when to call it.
            DeleteConfirmDialog(
                onConfirm = { confirmDelete = false; viewModel.deleteAsync(onDeleted) },
                onDismiss = { confirmDelete = false },
            )
        }
        // The player reports the brand statistics as JSON; the view model applies them.
        val demoId = presentationsDemoId.value
        // The id is read into a local so it can be smart-cast; the host is checked again because
        // the parameter is nullable.
        if (showPresentationsPlayer.value && demoId != null && presentationPlayerHost != null) {
            // Dismiss clears only the show flag; the id stays until the next load overwrites it.
            presentationPlayerHost(
                demoId,
                { json -> viewModel.applyBrandStatisticsAsync(json) },
            ) { showPresentationsPlayer.value = false }
        }
        // When the quiz entry is complete, its answers are committed through the handle and the
        // quiz closes.
        activeQuiz.value?.let { (descriptor, ref, handle) ->
            quizEngineHost?.invoke(
                descriptor,
                ref,
                viewModel.quizContext(),
                handle,
                {
                    // The commit is a suspend call, so it runs in the composition scope. Without a
                    // quiz host the rows are not clickable, so activeQuiz is not set from this
                    // screen.
                    scope.launch { commitAndCloseQuiz(handle, viewModel, activeQuiz) }
                },
                Modifier.fillMaxSize(),
            )
        }
        // The pharmacy card opens only with an activity id and a company.
        val activityId = state.pharmacyCardActivityID
        // Locals so the nullable id and company can be smart-cast in the condition below.
        val companyId = state.companyID
        // All four conditions must hold; otherwise the tap leaves showPharmacy set and nothing is
        // drawn.
        if (showPharmacy && pharmacyCardHost != null && activityId != null && companyId != null) {
            // The card's start time and read-only flag are passed through, and closing resets
            // showPharmacy.
            pharmacyCardHost(
                activityId,
                companyId,
                state.startTime,
                state.isReadOnly,
                { showPharmacy = false },
                Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Pause between tracking ticks, in milliseconds.
 */
private const val TRACKING_TICK_MS = 5_000L

/**
 * As an expression, this when must cover every status, so a new status needs a string here before
 * the code compiles.
 */
private fun statusText(status: ActivityCardStatus): Int = when (status) {
    // Status string for a planned card.
    ActivityCardStatus.PLANNED -> R.string.activity_card_status_planned
    // Status string for a card in progress.
    ActivityCardStatus.IN_PROGRESS -> R.string.activity_card_status_in_progress
    // Status string for a done card.
    ActivityCardStatus.DONE -> R.string.activity_card_status_done
    // Status string for a cancelled card.
    ActivityCardStatus.CANCELLED -> R.string.activity_card_status_cancelled
}

/**
 * Same rule as statusText; a denied status is shown with the unavailable text.
 */
private fun gpsText(status: GpsStatus): Int = when (status) {
    // Planned GPS status string.
    GpsStatus.PLANNED -> R.string.activity_card_gps_planned
    // Capturing GPS status string.
    GpsStatus.CAPTURING -> R.string.activity_card_gps_capturing
    // Captured GPS status string.
    GpsStatus.CAPTURED -> R.string.activity_card_gps_captured
    // A denied GPS status maps to the unavailable string.
    GpsStatus.DENIED -> R.string.activity_card_gps_unavailable
}

/**
 * Section headings get more room above than below, which groups each heading with the rows after
 * it.
 */
@Composable
private fun Section(title: String) {
    // Semi-bold heading text.
    Text(
        title,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
    )
}

/**
 * Banner colours come from the current palette at each recomposition.
 */
@Composable
private fun Banner(text: String) {
    // Background is applied before padding, so the soft colour also fills the 8 dp around the
    // text.
    Text(
        text,
        color = LocalWBPalette.current.danger,
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalWBPalette.current.dangerSoft)
            .padding(8.dp),
    )
}

/**
 * A label and value row; the tag is applied after the padding, so the tagged node is the padded
 * content.
 */
@Composable
private fun PickerRow(
    label: String,
    value: String?,
    tag: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // When disabled the row ignores taps but still shows its value.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 8.dp)
            .testTag(tag),
    ) {
        // The label takes the remaining width, pushing the value to the end.
        Text(label, modifier = Modifier.weight(1f))
        // An unset value shows the placeholder.
        Text(value ?: stringResource(R.string.activity_card_picker_placeholder))
    }
}

/**
 * The checkbox's new value is ignored; onToggle lets the caller decide, so the box changes only
 * when state changes.
 */
@Composable
private fun CheckRow(label: String, checked: Boolean, enabled: Boolean, onToggle: () -> Unit) {
    // The checkbox and its label are centred vertically.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Disabled boxes do not call onToggle.
        Checkbox(checked = checked, onCheckedChange = { onToggle() }, enabled = enabled)
        // The label sits next to the box.
        Text(label)
    }
}

/**
 * Every keystroke is passed to onChange at once; the field shows whatever value comes back.
 */
@Composable
private fun TextInput(value: String, label: String, enabled: Boolean, onChange: (String) -> Unit) {
    // Full-width outlined field with the label inside.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        enabled = enabled,
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Wraps ActivityRefPickerScreen so that a choice or a clear also dismisses the picker.
 */
@Composable
private fun RefPicker(
    titleRes: Int,
    options: List<ActivityRefOption>,
    allowsClear: Boolean,
    onSelect: (Long) -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The picker state is remembered per options list, so a new list gives a fresh state. A choice
    // runs onSelect before onDismiss.
    ActivityRefPickerScreen(
        title = stringResource(titleRes),
        picker = remember(options) { ActivityRefPickerState(options) },
        allowsClear = allowsClear,
        onSelect = { onSelect(it); onDismiss() },
        onClear = { onClear(); onDismiss() },
        onDismiss = onDismiss,
    )
}
