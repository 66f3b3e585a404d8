/*
 * Draws the companies detail pane from one CompanyCardViewModel. With no view model it shows a
 * placeholder; otherwise it shows the card by load state, with a mode-dependent header, banners,
 * four tabs and overlay layers. Every drawn value comes from the view model's state flow. Clicks
 * either call view-model methods directly or launch suspend actions in a composition-bound scope,
 * and the pane redraws from the next emitted state. The tab, picker, change-modal, quiz and
 * dynamics flags are remembered per view model. Edit rows tie string field keys to draft values
 * through draftValue, and change rows tie data-type keys to labels through companyFieldLabel.
 */
package ru.taldaza.features.companies

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.changerequest.CRReasonOperation
import ru.taldaza.domain.companycard.CompanyCardDraft
import ru.taldaza.domain.companycard.CompanyCardField
import ru.taldaza.domain.companycard.CompanyCardSection
import ru.taldaza.domain.companycard.CompanyFieldRoute
import ru.taldaza.domain.companycard.CompanyReferenceTable
import ru.taldaza.domain.companycard.CompanyRequiredField
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsMatrix
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.components.clickableNoRipple
import ru.taldaza.uikit.theme.WBPalette

// Повторная загрузка карточки компании.
private suspend fun retryLoad(retryVm: CompanyCardViewModel) {
    // Three places call this: the first-load effect, the error state's retry button and the quiz
    // dismissal. All three reload through the same suspend call, which returns nothing, so the
    // result arrives only as emitted state.
    retryVm.load()
}

/**
 * Suspend wrapper for the header's delete button. It returns nothing, so the screen sees the
 * outcome only through the state flow, where showDeleteModal decides whether the delete modal is
 * drawn.
 */
private suspend fun requestDeleteFromVm(vm: CompanyCardViewModel) {
    vm.requestDelete()
}

/**
 * Called on quiz dismissal before retryLoad, so the quiz list request and the card reload run one
 * after the other in the same coroutine, the quiz list first.
 */
private suspend fun loadApplicableQuizzesFromVm(vm: CompanyCardViewModel) {
    vm.loadApplicableQuizzes()
}

/**
 * Detail pane of the companies list: the company card of [viewModel] (view, edit, create,
 * delete by change request), or a placeholder while no company is selected.
 */
@Composable
fun CompanyDetailScreen(
    viewModel: CompanyCardViewModel?,
    quizHost: (
        @Composable (
            descriptor: QuizDescriptor,
            entity: QuizEntityRef,
            ctx: QuizContext,
            onDismissed: () -> Unit,
            modifier: Modifier,
        ) -> Unit
    )?,
    pharmacyDynamicsHost: (
        @Composable (
            pharmacyID: Long,
            contractCode: String?,
            onDismiss: () -> Unit,
            modifier: Modifier,
        ) -> Unit
    )?,
    modifier: Modifier = Modifier,
) {
    // Read once here and passed as a plain argument to the composables that draw colours;
    // CardOverlay reads LocalWBPalette itself instead.
    val palette = LocalWBPalette.current
    // Without a view model the pane shows only the placeholder.
    if (viewModel == null) {
        // The placeholder takes the caller's modifier, so the pane keeps its size and page
        // background whether or not a company is selected.
        Box(
            modifier
                .fillMaxSize()
                .background(palette.bgPage),
            contentAlignment = Alignment.Center,
        ) {
            // The test tag lets UI tests tell the empty pane apart from the card states.
            Text(
                text = stringResource(R.string.companies_list_detail_empty_title),
                color = palette.textSec,
                fontSize = 14.sp,
                modifier = Modifier.testTag("companies_list.detail.empty"),
            )
        }
        // Returning here skips every remember call below, so the pane-local state is created only
        // once a view model arrives and is keyed to it from then on.
        return
    }
    // Non-null alias that every callback and action below captures.
    val vm = viewModel
    // Collected only while the lifecycle is at least STARTED. Because state is a delegated read,
    // lambdas that run later, such as onSave, see the value current at click time rather than the
    // one from the composition that built them.
    val state by vm.state.collectAsStateWithLifecycle()
    // Coroutines launched from clicks live in this scope and are cancelled when the pane leaves
    // composition; the UI awaits none of them.
    val scope = rememberCoroutineScope()
    // A new view model (another company, or create) loads itself once.
    LaunchedEffect(vm) { retryLoad(vm) }

    // The pane's own state is keyed by the view model, so another company starts on the INFO
    // tab with nothing open.
    var tab by remember(vm) { mutableStateOf(CompanyCardTab.INFO) }
    // Held as the MutableState object, not a delegated var, because that holder is handed to
    // LoadCreateReasonAction and LoadUpdateReasonAction. The modal's confirm and cancel callbacks
    // set it back to false.
    val showChangeModal = remember(vm) { mutableStateOf(false) }
    // Non-null while the reference picker overlay is open. A SELECT row on the INFO tab sets it; a
    // scrim tap or a picked item, through onDismiss, clears it.
    var pickerTarget by remember(vm) { mutableStateOf<EditPickerTarget?>(null) }
    // Descriptor of the quiz the host should draw. NotesTab's callback sets it only when quizHost
    // is not null, and the host's dismissal clears it.
    var openQuiz by remember(vm) { mutableStateOf<QuizDescriptor?>(null) }
    // The pharmacy dynamics row raises this flag and the host's onDismiss lowers it. Drawing the
    // host also needs a company id and a host.
    var showDynamics by remember(vm) { mutableStateOf(false) }

    // Children of this Box are drawn in order. The card content sits at the bottom, and the
    // picker, confirm modal, quiz host and dynamics host stack above it, with the last drawn on
    // top.
    Box(
        modifier
            .fillMaxSize()
            .background(palette.bgPage),
    ) {
        // Exactly one of the four load states fills the content layer; the overlay layers further
        // down are drawn whichever state it is.
        when (state.loadState) {
            // While loading, the header and tabs are not composed, so none of their buttons can be
            // pressed.
            CompanyCardLoadState.LOADING ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The spinner carries the card's loading test tag.
                    CircularProgressIndicator(
                        color = palette.accent,
                        modifier = Modifier.testTag(A11yId.Company.Card.loading),
                    )
                }
            // Unlike ERROR, this state offers no retry button; the text is all it draws.
            CompanyCardLoadState.NOT_FOUND ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        stringResource(R.string.company_card_state_notFound),
                        color = palette.textSec,
                        modifier = Modifier.testTag(A11yId.Company.Card.notFound),
                    )
                }
            // The error text and retry button are centred together as one column.
            CompanyCardLoadState.ERROR ->
                Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(R.string.company_card_state_error),
                        color = palette.danger,
                        modifier = Modifier.testTag(A11yId.Company.Card.error),
                    )
                    // Retry runs the same load as the first showing.
                    TextButton(
                        onClick = { scope.launch { retryLoad(vm) } },
                        modifier = Modifier.testTag(A11yId.Company.Card.retryButton),
                    ) { Text(stringResource(R.string.company_card_state_retry)) }
                }
            // Only this state composes the header, banners, tab row and tab content, stacked top
            // to bottom. The tab content column takes the height left after the others are
            // measured.
            CompanyCardLoadState.SUCCESS ->
                Column(Modifier.fillMaxSize()) {
                    // Edit and cancel are plain view-model calls that run synchronously on click;
                    // delete and save are suspend work launched in the pane's scope.
                    CardHeader(
                        state,
                        palette,
                        onEdit = vm::startEdit,
                        onCancel = vm::cancelEdit,
                        onDelete = { scope.launch { requestDeleteFromVm(vm) } },
                        onSave = {
                            scope.launch {
                                // Each branch builds an action object on the spot and invokes it
                                // with the launched coroutine's scope. The checks run at click
                                // time in this order: CREATE with change requests active, then
                                // EDIT with a change modal, else a direct save. Example: mode
                                // CREATE with changeRequestActive false skips the first branch,
                                // fails the EDIT check and reaches SaveDraftAction.
                                when {
                                    // Creation goes through the reasons modal when change
                                    // requests are on.
                                    state.mode == CompanyCardMode.CREATE &&
                                        state.changeRequestActive ->
                                        LoadCreateReasonAction(vm, showChangeModal)(this)
                                    // An edit that has a change modal loads the update reasons
                                    // and opens it.
                                    state.mode == CompanyCardMode.EDIT &&
                                        state.changeModal != null ->
                                        LoadUpdateReasonAction(vm, showChangeModal)(this)
                                    // Anything else is saved at once, without the modal.
                                    else -> SaveDraftAction(vm)(this)
                                }
                            }
                        },
                    )
                    // Banners sit between the header and the tabs, so they stay visible on every
                    // tab.
                    CardBanners(state, palette)
                    // The selected index is the enum ordinal, which matches the Tab positions
                    // because the tabs are emitted in CompanyCardTab.entries order.
                    TabRow(selectedTabIndex = tab.ordinal) {
                        // A new CompanyCardTab entry also needs branches in tabTag, tabLabel and
                        // the content when below, since all three are exhaustive whens without
                        // else.
                        CompanyCardTab.entries.forEach { t ->
                            Tab(
                                selected = tab == t,
                                onClick = { tab = t },
                                modifier = Modifier.testTag(tabTag(t)),
                                text = { Text(stringResource(tabLabel(t)), fontSize = 13.sp) },
                            )
                        }
                    }
                    // verticalScroll comes before padding, so the padding scrolls with the tab.
                    Column(
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                    ) {
                        // Only the selected tab's content is composed. The scroll state is
                        // remembered at one fixed place above this when, so the scroll position
                        // carries over when the tab changes.
                        when (tab) {
                            // The INFO tab gets the view model for edits, the picker and dynamics
                            // callbacks, and whether a dynamics host exists, which decides whether
                            // the dynamics row can be tapped.
                            CompanyCardTab.INFO -> InfoTab(
                                state,
                                palette,
                                vm,
                                onOpenPicker = { pickerTarget = it },
                                onOpenDynamics = { showDynamics = true },
                                dynamicsAvailable = pharmacyDynamicsHost != null,
                            )
                            // Staff and interaction are read-only views of the state and get no
                            // view model.
                            CompanyCardTab.STAFF -> StaffTab(state, palette)
                            CompanyCardTab.INTERACTION -> InteractionTab(state, palette)
                            // Without a quiz host a tap on a quiz row opens nothing.
                            CompanyCardTab.NOTES -> NotesTab(
                                state,
                                palette,
                                vm,
                                onOpenQuiz = { if (quizHost != null) openQuiz = it },
                            )
                        }
                    }
                }
        }

        // Reference picker of the tapped row; creating a company offers only the types that may
        // be created.
        pickerTarget?.let { target ->
            val options = if (
                target.table == CompanyReferenceTable.COMPANY_TYPE &&
                state.mode == CompanyCardMode.CREATE
            ) {
                // Only the company type picker during CREATE is narrowed; in EDIT the same table
                // uses the full reference list.
                state.creatableTypeOptions
            } else {
                // A table with no loaded references yields an empty list, so the overlay opens
                // with no items and only the scrim closes it.
                state.references[target.table].orEmpty()
            }
            // The overlay clears pickerTarget on a scrim tap; the picked item clears it too,
            // through the onDismiss passed below.
            CardOverlay(onDismiss = { pickerTarget = null }) {
                // Height is capped at 480 dp, so long reference lists scroll inside the overlay
                // instead of filling the pane.
                LazyColumn(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(max = 480.dp)
                        .background(palette.bgSurface)
                        .testTag(A11yId.Company.Card.Picker.root),
                ) {
                    // Items are emitted by index. PickerItemContent receives the whole list, its
                    // index, the target field and the view model, and reports completion through
                    // onDismiss.
                    items(options.size) { i ->
                        PickerItemContent(
                            options,
                            i,
                            palette,
                            vm,
                            target,
                            onDismiss = { pickerTarget = null },
                        )
                    }
                }
            }
        }

        // At most one modal: the change modal of a save, else the delete modal the state asks
        // for.
        if (showChangeModal.value) {
            // The confirm label follows the modal's contents: any change-request row gives the
            // change label, otherwise the save label. Example: a modal with two direct rows and no
            // change-request rows shows the save label.
            ConfirmModal(
                state = state,
                palette = palette,
                title = stringResource(R.string.company_card_modal_changeTitle),
                intro = stringResource(R.string.company_card_modal_changeIntro),
                confirmLabel = stringResource(
                    if (state.changeModal?.hasChangeRequestRows == true) {
                        R.string.company_card_modal_confirmChange
                    } else {
                        R.string.company_card_modal_confirmSave
                    },
                ),
                vm = vm,
                // The modal closes only after the save returns.
                onConfirm = {
                    scope.launch {
                        SaveChangesAction(vm)(this)
                        // Reached only when SaveChangesAction returns normally. If it throws, or
                        // the launched coroutine is cancelled, the flag stays true and the modal
                        // stays open.
                        showChangeModal.value = false
                    }
                },
                onCancel = { showChangeModal.value = false },
            )
        } else if (state.showDeleteModal) {
            // The delete modal opens and closes through the view model's state, not a local flag.
            // Cancel calls cancelDelete, and confirm runs ConfirmDeleteAction in the pane's scope.
            ConfirmModal(
                state = state,
                palette = palette,
                title = stringResource(R.string.company_card_modal_deleteTitle),
                intro = stringResource(R.string.company_card_modal_deleteIntro),
                confirmLabel = stringResource(R.string.company_card_modal_confirmDelete),
                vm = vm,
                onConfirm = { scope.launch { ConfirmDeleteAction(vm)(this) } },
                onCancel = vm::cancelDelete,
            )
        }

        // The host draws the quiz over the whole pane, once the view model gives the entity it
        // is filled for.
        val quiz = openQuiz
        // If quizEntityRef returns null, the host is not drawn while openQuiz stays set.
        val quizEntity = quiz?.let { vm.quizEntityRef(it) }
        if (quiz != null && quizEntity != null && quizHost != null) {
            // Arguments are positional, in the host type's order: descriptor, entity, the view
            // model's quiz context, the dismissal callback and a full-size modifier.
            quizHost(
                quiz,
                quizEntity,
                vm.quizContext(),
                {
                    // Clearing openQuiz first removes the host on the next recomposition, before
                    // either reload finishes.
                    openQuiz = null
                    // The two loads run one after the other in the pane's scope and are cancelled
                    // if the pane leaves composition meanwhile.
                    scope.launch {
                        loadApplicableQuizzesFromVm(vm)
                        // The filled marks are part of the emitted state, so reload it.
                        retryLoad(vm)
                    }
                },
                Modifier.fillMaxSize(),
            )
        }
        // The pharmacy dynamics need a saved company (its id) and a host to draw them.
        val companyId = state.companyID
        if (showDynamics && companyId != null && pharmacyDynamicsHost != null) {
            // The company id goes in as pharmacyID, and the card name fills the second parameter;
            // the name is null while no card is loaded.
            pharmacyDynamicsHost(
                companyId,
                state.card?.name,
                { showDynamics = false },
                Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Title row of the card: the title takes the free width and the mode decides which buttons sit at
 * the end. It keeps no state and only forwards clicks to its callbacks.
 */
@Composable
private fun CardHeader(
    state: CompanyCardState,
    palette: WBPalette,
    onEdit: () -> Unit,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
    onSave: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(palette.bgSurface)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag(A11yId.Company.Card.header),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Outside CREATE the title is the card name, or empty while the card is null.
        val title = if (state.mode == CompanyCardMode.CREATE) {
            stringResource(R.string.company_card_title_new)
        } else {
            state.card?.name.orEmpty()
        }
        // weight(1f) pushes the dot and the buttons to the row's end.
        Text(
            title,
            color = palette.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f),
        )
        // The key-company dot is not shown while creating.
        if (state.mode != CompanyCardMode.CREATE && state.card?.isKeyCompany == true) {
            // An 8 dp square in the warning colour marks a key company.
            Box(
                Modifier
                    .width(8.dp)
                    .heightIn(min = 8.dp)
                    .background(palette.warning)
                    .testTag(A11yId.Company.Card.keyDot),
            )
        }
        // Viewing offers edit and delete as the state allows; editing and creating offer cancel
        // and save (create).
        when (state.mode) {
            // VIEW can show neither, one or both buttons, depending on editDisabled and canDelete.
            CompanyCardMode.VIEW -> {
                // Edit is hidden, not disabled, when the state forbids editing; delete likewise
                // appears only when canDelete holds.
                if (!state.editDisabled) {
                    TextButton(
                        onClick = onEdit,
                        modifier = Modifier.testTag(A11yId.Company.Card.editButton),
                    ) {
                        Text(stringResource(R.string.company_card_button_edit))
                    }
                }
                if (state.canDelete) {
                    TextButton(
                        onClick = onDelete,
                        modifier = Modifier.testTag(A11yId.Company.Card.deleteButton),
                    ) {
                        Text(
                            stringResource(R.string.company_card_button_delete),
                            color = palette.danger,
                        )
                    }
                }
            }
            // Both editing modes show cancel, then save, side by side at the row's end.
            CompanyCardMode.EDIT, CompanyCardMode.CREATE -> {
                // Cancel is always enabled in EDIT and CREATE and calls the same onCancel in both.
                TextButton(
                    onClick = onCancel,
                    modifier = Modifier.testTag(A11yId.Company.Card.cancelButton),
                ) {
                    Text(stringResource(R.string.company_card_button_cancel))
                }
                val create = state.mode == CompanyCardMode.CREATE
                // One button serves both modes: CREATE uses canCreate with the create tag and
                // label, and EDIT uses canSave with the save tag and label.
                TextButton(
                    onClick = onSave,
                    enabled = if (create) state.canCreate else state.canSave,
                    modifier = Modifier.testTag(
                        if (create) {
                            A11yId.Company.Card.createButton
                        } else {
                            A11yId.Company.Card.saveButton
                        },
                    ),
                ) {
                    Text(
                        stringResource(
                            if (create) {
                                R.string.company_card_button_create
                            } else {
                                R.string.company_card_button_save
                            },
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Stacks up to four banners from the state: the success banner first, then pending change request,
 * edit through change request, and blocked pharmacy creation.
 */
@Composable
private fun CardBanners(state: CompanyCardState, palette: WBPalette) {
    // The when has no else, so a new CompanyCardSuccessBanner entry needs a string here.
    state.successBanner?.let { banner ->
        val text = when (banner) {
            CompanyCardSuccessBanner.CHANGE_REQUEST ->
                R.string.company_card_banner_successChangeRequest
            CompanyCardSuccessBanner.DIRECT_ONLY -> R.string.company_card_banner_successDirect
            CompanyCardSuccessBanner.CREATED -> R.string.company_card_banner_successCreated
            CompanyCardSuccessBanner.DELETED -> R.string.company_card_banner_successDeleted
        }
        // Every success kind uses the success colour and the same test tag; only the text differs.
        Banner(stringResource(text), palette.success, palette, A11yId.Company.Card.Banner.success)
    }
    // Each banner below has its own condition; several may show at once.
    if (state.hasPendingChangeRequest) {
        // Shown whenever the state reports a pending change request, in any mode.
        Banner(
            stringResource(R.string.company_card_banner_pending),
            palette.warning,
            palette,
            A11yId.Company.Card.Banner.pending,
        )
    }
    // The edit banner appears during EDIT as soon as the state's change modal holds a
    // change-request row, before the user presses save.
    if (state.mode == CompanyCardMode.EDIT && state.changeModal?.hasChangeRequestRows == true) {
        Banner(
            stringResource(R.string.company_card_banner_editChangeRequest),
            palette.info,
            palette,
            A11yId.Company.Card.editBanner,
        )
    }
    if (state.createPharmacyBlocked) {
        Banner(
            stringResource(R.string.company_card_banner_createPharmacyBlocked),
            palette.danger,
            palette,
            A11yId.Company.Card.createWarnBanner,
        )
    }
}

/**
 * Full-width text strip drawn by CardBanners; tag becomes its test tag.
 */
@Composable
private fun Banner(text: String, color: Color, palette: WBPalette, tag: String) {
    // The text keeps palette.text; only the background takes a light tint of color.
    Text(
        text = text,
        color = palette.text,
        fontSize = 13.sp,
        modifier = Modifier
            .fillMaxWidth()
            .background(color.copy(alpha = 0.15f))
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .testTag(tag),
    )
}

/**
 * Test tag of each tab, used by the tab row.
 */
private fun tabTag(t: CompanyCardTab): String = when (t) {
    CompanyCardTab.INFO -> A11yId.Company.Card.Tab.info
    CompanyCardTab.STAFF -> A11yId.Company.Card.Tab.staff
    CompanyCardTab.INTERACTION -> A11yId.Company.Card.Tab.interaction
    CompanyCardTab.NOTES -> A11yId.Company.Card.Tab.notes
}

/**
 * Title string resource of each tab.
 */
private fun tabLabel(t: CompanyCardTab): Int = when (t) {
    CompanyCardTab.INFO -> R.string.company_card_tab_info
    CompanyCardTab.STAFF -> R.string.company_card_tab_staff
    CompanyCardTab.INTERACTION -> R.string.company_card_tab_interaction
    CompanyCardTab.NOTES -> R.string.company_card_tab_notes
}

/** Editable rows of each card section, in display order. */
private fun sectionRows(section: CompanyCardSection): List<EditRowModel> = when (section) {
    // Each row's fieldKey string must match a branch of draftValue and the key that applyFieldEdit
    // receives. cardField ties a row to fieldRoutes and pendingByField, so a row without it is
    // never made read-only by a route and never shows a pending value. Example: companySubType is
    // required and a SELECT row, but it has no cardField.
    CompanyCardSection.MAIN_INFO -> listOf(
        EditRowModel(
            R.string.company_card_field_name,
            EditRowKind.TEXT,
            "name",
            cardField = CompanyCardField.NAME,
            a11y = A11yId.Company.Card.Field.name,
        ),
        EditRowModel(
            R.string.company_card_field_companyType,
            EditRowKind.SELECT,
            "companyType",
            cardField = CompanyCardField.COMPANY_TYPE,
            table = CompanyReferenceTable.COMPANY_TYPE,
            a11y = A11yId.Company.Card.Field.companyType,
        ),
        EditRowModel(
            R.string.company_card_field_companySubType,
            EditRowKind.SELECT,
            "companySubType",
            required = CompanyRequiredField.SUB_TYPE,
            table = CompanyReferenceTable.COMPANY_SUB_TYPE,
            a11y = A11yId.Company.Card.Field.companySubType,
        ),
        EditRowModel(
            R.string.company_card_field_potential,
            EditRowKind.SELECT,
            "potential",
            table = CompanyReferenceTable.POTENTIAL,
            a11y = A11yId.Company.Card.Field.potential,
        ),
        EditRowModel(
            R.string.company_card_field_externalId,
            EditRowKind.TEXT,
            "externalId",
            mono = true,
            a11y = A11yId.Company.Card.Field.externalId,
        ),
        EditRowModel(
            R.string.company_card_field_isKeyCompany,
            EditRowKind.SWITCH,
            "isKeyCompany",
            a11y = A11yId.Company.Card.Field.isKeyCompany,
        ),
    )
    // taxpayerNumber is this section's only required row and, like classifierNumber, is drawn
    // monospaced.
    CompanyCardSection.REQUISITES -> listOf(
        EditRowModel(
            R.string.company_card_field_legalEntity,
            EditRowKind.TEXT,
            "legalEntity",
            a11y = A11yId.Company.Card.Field.legalEntity,
        ),
        EditRowModel(
            R.string.company_card_field_taxpayerNumber,
            EditRowKind.TEXT,
            "taxpayerNumber",
            mono = true,
            required = CompanyRequiredField.TAXPAYER_NUMBER,
            a11y = A11yId.Company.Card.Field.taxpayerNumber,
        ),
        EditRowModel(
            R.string.company_card_field_classifierNumber,
            EditRowKind.TEXT,
            "classifierNumber",
            mono = true,
            a11y = A11yId.Company.Card.Field.classifierNumber,
        ),
    )
    // A single SELECT row backed by the subordination reference table.
    CompanyCardSection.SUBORDINATION -> listOf(
        EditRowModel(
            R.string.company_card_field_subordination,
            EditRowKind.SELECT,
            "subordination",
            table = CompanyReferenceTable.SUBORDINATION,
            a11y = A11yId.Company.Card.Field.subordination,
        ),
    )
    // One text row; InfoTab adds the dynamics row after it for a saved company.
    CompanyCardSection.PHARMACY -> listOf(
        EditRowModel(
            R.string.company_card_field_pharmacyCategory,
            EditRowKind.TEXT,
            "pharmacyCategory",
            cardField = CompanyCardField.PHARMACY_CATEGORY,
            a11y = A11yId.Company.Card.Field.pharmacyCategory,
        ),
    )
    // numberOfBeds is edited as text, although draftValue renders it from a number with toString.
    CompanyCardSection.HOSPITAL -> listOf(
        EditRowModel(
            R.string.company_card_field_numberOfBeds,
            EditRowKind.TEXT,
            "numberOfBeds",
            a11y = A11yId.Company.Card.Field.numberOfBeds,
        ),
    )
    // Only the phone row is marked required in this section.
    CompanyCardSection.CONTACT_INFO -> listOf(
        EditRowModel(
            R.string.company_card_field_phone,
            EditRowKind.TEXT,
            "phone",
            required = CompanyRequiredField.PHONE,
            a11y = A11yId.Company.Card.Field.phone,
        ),
        EditRowModel(
            R.string.company_card_field_email,
            EditRowKind.TEXT,
            "email",
            a11y = A11yId.Company.Card.Field.email,
        ),
        EditRowModel(
            R.string.company_card_field_workingHours,
            EditRowKind.TEXT,
            "workingHours",
            a11y = A11yId.Company.Card.Field.workingHours,
        ),
    )
    // Region is picked from a reference table; city, street and house are required free text, each
    // tied to a card field.
    CompanyCardSection.ADDRESS -> listOf(
        EditRowModel(
            R.string.company_card_field_region,
            EditRowKind.SELECT,
            "region",
            cardField = CompanyCardField.REGION,
            table = CompanyReferenceTable.REGION,
            a11y = A11yId.Company.Card.Field.region,
        ),
        EditRowModel(
            R.string.company_card_field_city,
            EditRowKind.TEXT,
            "city",
            cardField = CompanyCardField.CITY,
            required = CompanyRequiredField.CITY,
            a11y = A11yId.Company.Card.Field.city,
        ),
        EditRowModel(
            R.string.company_card_field_street,
            EditRowKind.TEXT,
            "street",
            cardField = CompanyCardField.STREET,
            required = CompanyRequiredField.STREET,
            a11y = A11yId.Company.Card.Field.street,
        ),
        EditRowModel(
            R.string.company_card_field_house,
            EditRowKind.TEXT,
            "house",
            cardField = CompanyCardField.HOUSE,
            required = CompanyRequiredField.HOUSE,
            a11y = A11yId.Company.Card.Field.house,
        ),
    )
    // Latitude and longitude are monospaced text rows rendered through toString of the draft
    // numbers; EditableRow's typed text is what lets values such as "-" be entered here.
    CompanyCardSection.COORDINATES -> listOf(
        EditRowModel(
            R.string.company_card_field_latitude,
            EditRowKind.TEXT,
            "latitude",
            mono = true,
            cardField = CompanyCardField.LATITUDE,
            a11y = A11yId.Company.Card.Field.latitude,
        ),
        EditRowModel(
            R.string.company_card_field_longitude,
            EditRowKind.TEXT,
            "longitude",
            mono = true,
            cardField = CompanyCardField.LONGITUDE,
            a11y = A11yId.Company.Card.Field.longitude,
        ),
    )
    // No rows, so this section would draw only its title if InfoTab reached it.
    CompanyCardSection.COMMENTS -> emptyList()
}

/**
 * String resource of each section title; InfoTab upper-cases it.
 */
private fun sectionTitle(section: CompanyCardSection): Int = when (section) {
    CompanyCardSection.MAIN_INFO -> R.string.company_card_section_mainInfo
    CompanyCardSection.REQUISITES -> R.string.company_card_section_requisites
    CompanyCardSection.SUBORDINATION -> R.string.company_card_section_subordination
    CompanyCardSection.PHARMACY -> R.string.company_card_section_pharmacy
    CompanyCardSection.HOSPITAL -> R.string.company_card_section_hospital
    CompanyCardSection.CONTACT_INFO -> R.string.company_card_section_contactInfo
    CompanyCardSection.ADDRESS -> R.string.company_card_section_address
    CompanyCardSection.COORDINATES -> R.string.company_card_section_coordinates
    CompanyCardSection.COMMENTS -> R.string.company_card_section_comments
}

/**
 * Test tag of each section's column in InfoTab.
 */
private fun sectionTag(section: CompanyCardSection): String = when (section) {
    CompanyCardSection.MAIN_INFO -> A11yId.Company.Card.Section.mainInfo
    CompanyCardSection.REQUISITES -> A11yId.Company.Card.Section.requisites
    CompanyCardSection.SUBORDINATION -> A11yId.Company.Card.Section.subordination
    CompanyCardSection.PHARMACY -> A11yId.Company.Card.Section.pharmacy
    CompanyCardSection.HOSPITAL -> A11yId.Company.Card.Section.hospital
    CompanyCardSection.CONTACT_INFO -> A11yId.Company.Card.Section.contactInfo
    CompanyCardSection.ADDRESS -> A11yId.Company.Card.Section.address
    CompanyCardSection.COORDINATES -> A11yId.Company.Card.Section.coordinates
    CompanyCardSection.COMMENTS -> A11yId.Company.Card.Section.comments
}

/** Shown value of a row from the draft (which equals the card outside editing). */
private fun draftValue(d: CompanyCardDraft, key: String): String? = when (key) {
    "name" -> d.name
    "companyType" -> d.companyTypeName
    "companySubType" -> d.companySubTypeName
    "potential" -> d.potentialName
    "externalId" -> d.externalId
    "legalEntity" -> d.legalEntity
    "taxpayerNumber" -> d.taxpayerNumber
    "classifierNumber" -> d.classifierNumber
    "subordination" -> d.subordinationName
    "pharmacyCategory" -> d.pharmacyCategory
    "numberOfBeds" -> d.numberOfBeds?.toString()
    "phone" -> d.phone
    "email" -> d.email
    "workingHours" -> d.workingHours
    "region" -> d.regionName
    "city" -> d.city
    "street" -> d.street
    "house" -> d.house
    "latitude" -> d.latitude?.toString()
    "longitude" -> d.longitude?.toString()
    else -> null
}

/**
 * Draws each visible section except comments in CompanyCardSection.entries order, not in the order
 * of state.visibleSections, then draws its rows as editable or plain value rows.
 */
@Composable
private fun InfoTab(
    state: CompanyCardState,
    palette: WBPalette,
    vm: CompanyCardViewModel,
    onOpenPicker: (EditPickerTarget) -> Unit,
    onOpenDynamics: () -> Unit,
    dynamicsAvailable: Boolean,
) {
    // EDIT and CREATE both count as editing.
    val editing = state.mode != CompanyCardMode.VIEW
    // Comments have their own place on the NOTES tab, so the INFO tab skips that section.
    CompanyCardSection.entries.filter {
        it in state.visibleSections && it != CompanyCardSection.COMMENTS
    }.forEach { section ->
        Column(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
                .testTag(sectionTag(section)),
        ) {
            // Section titles are upper-cased at draw time from the resource string.
            Text(
                stringResource(sectionTitle(section)).uppercase(),
                color = palette.textMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
            sectionRows(section).forEach { row ->
                val route = row.cardField?.let { state.fieldRoutes[it] }
                // The pending value is looked up by the card field's change-request data type, so
                // only rows with a cardField can show one.
                val pendingValue = row.cardField?.let {
                    state.pendingByField[it.changeRequestDataType]
                }
                // While editing, a field the routes make read-only stays a plain value row.
                if (editing && route != CompanyFieldRoute.READ_ONLY) {
                    // A row without a cardField has no route, so it is always editable in EDIT or
                    // CREATE.
                    EditableRow(row, state, palette, vm, onOpenPicker)
                } else {
                    // A switch row shows yes or no straight from draft.isKeyCompany, without
                    // draftValue.
                    val value = if (row.kind == EditRowKind.SWITCH) {
                        stringResource(
                            if (state.draft.isKeyCompany) {
                                R.string.company_card_value_yes
                            } else {
                                R.string.company_card_value_no
                            },
                        )
                    } else {
                        // Null and empty draft values both fall back to the empty placeholder.
                        // Example: a null email shows the placeholder text.
                        draftValue(state.draft, row.fieldKey)?.takeIf { it.isNotEmpty() }
                            ?: stringResource(R.string.company_card_value_empty)
                    }
                    // The change-request data type travels with the row model; ValueRow itself
                    // does not read it.
                    ValueRow(
                        CompanyRowModel(
                            row.labelRes,
                            value,
                            mono = row.mono,
                            dataType = row.cardField?.changeRequestDataType,
                            a11y = row.a11y,
                        ),
                        palette,
                    )
                }
                // A value still waiting in a change request shows under its row.
                if (pendingValue != null) {
                    // The pending text is the banner's field prefix followed by the raw pending
                    // value.
                    Text(
                        "${stringResource(R.string.company_card_banner_pendingField)}: $pendingValue",
                        color = palette.warning,
                        fontSize = 11.sp,
                    )
                }
            }
            // A saved pharmacy also gets the dynamics row; it is tappable only with a host.
            if (section == CompanyCardSection.PHARMACY && state.companyID != null) {
                // Read once, so the null check and the count check below use one snapshot.
                val summary = state.dynamicsSummary
                // Without a dynamics host the row is still drawn, but its click is disabled.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(enabled = dynamicsAvailable, onClick = onOpenDynamics)
                        .padding(vertical = 8.dp)
                        .testTag(A11yId.Company.Card.pharmacyDynamicsRow),
                ) {
                    Text(
                        stringResource(R.string.company_card_pharmacy_dynamics_title),
                        color = palette.accent,
                        fontSize = 13.sp,
                        modifier = Modifier.weight(1f),
                    )
                    // Count and last date of the entries, or the empty text when there are none.
                    Text(
                        if (summary == null || summary.count == 0) {
                            // Example: count 0 shows the empty text even if a last date is set.
                            // Count 3 with no last date shows "3 · " with nothing after the dot.
                            stringResource(R.string.company_card_pharmacy_dynamics_summary_empty)
                        } else {
                            "${summary.count} · " +
                                summary.lastDate?.let(PharmacyDynamicsMatrix::displayDate).orEmpty()
                        },
                        color = palette.textSec,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

/**
 * Label and value split the width 40/60. A null value draws as empty text, so callers substitute
 * the placeholder themselves.
 */
@Composable
private fun ValueRow(row: CompanyRowModel, palette: WBPalette) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .testTag(row.a11y),
    ) {
        // The label uses the secondary colour.
        Text(
            stringResource(row.labelRes),
            color = palette.textSec,
            fontSize = 13.sp,
            modifier = Modifier.weight(0.4f),
        )
        // Monospace applies only to rows marked mono, such as externalId or the coordinates.
        Text(
            row.value.orEmpty(),
            color = palette.text,
            fontSize = 13.sp,
            fontFamily = if (row.mono) FontFamily.Monospace else null,
            modifier = Modifier.weight(0.6f),
        )
    }
}

/**
 * Input row for one field in EDIT or CREATE, drawn by kind as a text field, a tappable reference
 * row or a switch. Every change goes to the view model, through applyFieldEdit or the picker
 * callback.
 */
@Composable
private fun EditableRow(
    row: EditRowModel,
    state: CompanyCardState,
    palette: WBPalette,
    vm: CompanyCardViewModel,
    onOpenPicker: (EditPickerTarget) -> Unit,
) {
    // A required field carries " *" in its label; one the state lists as missing shows as an
    // error.
    val missing = row.required != null && row.required in state.missingRequiredFields
    // The asterisk depends on requiredFields and the error colour on missingRequiredFields, so a
    // field can be starred without being in error.
    val label = stringResource(row.labelRes) +
        if (row.required != null && row.required in state.requiredFields) " *" else ""
    // The typed text stays while the draft holds what it gave, so "-" or "55." in a coordinate can
    // be typed on; any other change of the draft shows the draft.
    val draftText = draftValue(state.draft, row.fieldKey).orEmpty()
    // typed pairs the text the user last entered with the draft text that entry produced. Example:
    // if typing "55." leaves the draft latitude at 55.0, typed becomes ("55.", "55.0"). The draft
    // renders "55.0", which matches the pair, so the field keeps "55.". The remember key is the
    // field key alone, so the pair survives recompositions of the same row.
    var typed by remember(row.fieldKey) { mutableStateOf(draftText to draftText) }
    // The when is exhaustive over EditRowKind, so a new kind needs a branch here.
    when (row.kind) {
        // onValueChange reads vm.state.value right after applyFieldEdit, not the composed state,
        // so the pair records the draft as it stands once that call returns.
        EditRowKind.TEXT -> OutlinedTextField(
            value = if (typed.second == draftText) typed.first else draftText,
            onValueChange = {
                vm.applyFieldEdit(row.fieldKey, it)
                typed = it to draftValue(vm.state.value.draft, row.fieldKey).orEmpty()
            },
            label = { Text(label) },
            isError = missing,
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .testTag(row.a11y),
        )
        // A select row opens the reference picker of its table.
        EditRowKind.SELECT -> Row(
            Modifier
                .fillMaxWidth()
                .clickable { row.table?.let { onOpenPicker(EditPickerTarget(row.fieldKey, it)) } }
                .padding(vertical = 10.dp)
                .testTag(row.a11y),
        ) {
            // A missing required select turns only its label red, as the row has no error outline.
            Text(
                label,
                color = if (missing) palette.danger else palette.textSec,
                fontSize = 13.sp,
                modifier = Modifier.weight(0.4f),
            )
            // The value is drawn in the accent colour and falls back to the empty placeholder for
            // null or empty.
            Text(
                draftValue(state.draft, row.fieldKey)?.takeIf { it.isNotEmpty() }
                    ?: stringResource(R.string.company_card_value_empty),
                color = palette.accent,
                fontSize = 13.sp,
                modifier = Modifier.weight(0.6f),
            )
        }
        // The switch writes the draft value as "1" or "0".
        EditRowKind.SWITCH -> Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label takes all the space left of the switch.
            Text(
                label,
                color = palette.textSec,
                fontSize = 13.sp,
                modifier = Modifier.weight(1f),
            )
            // checked always reads draft.isKeyCompany and the tag is the key switch's, so this
            // branch fits only the isKeyCompany row, the one SWITCH row in sectionRows.
            Switch(
                checked = state.draft.isKeyCompany,
                onCheckedChange = { vm.applyFieldEdit(row.fieldKey, if (it) "1" else "0") },
                modifier = Modifier.testTag(A11yId.Company.Card.keySwitch),
            )
        }
    }
}

/**
 * Lists the company's clients, or only one empty-state text when there are none.
 */
@Composable
private fun StaffTab(state: CompanyCardState, palette: WBPalette) {
    if (state.clients.isEmpty()) {
        Text(
            stringResource(R.string.company_card_staff_empty),
            color = palette.textSec,
            fontSize = 13.sp,
        )
        // Returning early skips the count header and the rows.
        return
    }
    // The header passes the list size as the format argument of the count string.
    Text(
        stringResource(R.string.company_card_staff_clientsCount, state.clients.size),
        color = palette.textMuted,
        fontSize = 12.sp,
    )
    // Each row's test tag comes from the client id converted with toInt().
    state.clients.forEach { client ->
        Column(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .testTag(A11yId.Company.Card.clientRow(client.id.toInt())),
        ) {
            Text(client.fullName, color = palette.text, fontSize = 14.sp)
            // Position and specialization share one line; the line is left out when both are
            // empty.
            val sub = listOfNotNull(client.position, client.specialization)
                .filter { it.isNotEmpty() }
                .joinToString(" · ")
            // Example: position "P" with a null specialization gives "P"; both non-empty give "P ·
            // S".
            if (sub.isNotEmpty()) Text(sub, color = palette.textSec, fontSize = 12.sp)
            // The last-visit line is drawn only when a date is present, prefixed by its label.
            client.lastVisitDate?.let {
                Text(
                    "${stringResource(R.string.company_card_staff_lastVisit)}: $it",
                    color = palette.textMuted,
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * Shows the visit counters when present, then the recent visits list or its empty text.
 */
@Composable
private fun InteractionTab(state: CompanyCardState, palette: WBPalette) {
    // Placeholder for missing last and next visit dates, read once for all four rows.
    val empty = stringResource(R.string.company_card_value_empty)
    // The visit counters show only when the state holds them.
    state.activityStats?.let { stats ->
        ValueRow(
            CompanyRowModel(
                R.string.company_card_interaction_totalVisits,
                stats.totalVisits.toString(),
                a11y = "company.card.stats.total",
            ),
            palette,
        )
        ValueRow(
            CompanyRowModel(
                R.string.company_card_interaction_last90Days,
                stats.last90DaysVisits.toString(),
                a11y = "company.card.stats.last90",
            ),
            palette,
        )
        ValueRow(
            CompanyRowModel(
                R.string.company_card_interaction_lastVisit,
                stats.lastVisitDate ?: empty,
                a11y = "company.card.stats.last",
            ),
            palette,
        )
        ValueRow(
            CompanyRowModel(
                R.string.company_card_interaction_nextVisit,
                stats.nextVisitDate ?: empty,
                a11y = "company.card.stats.next",
            ),
            palette,
        )
    }
    // The gap and the recent-visits title are drawn whether or not the counters exist.
    Spacer(Modifier.heightIn(min = 12.dp))
    Text(
        stringResource(R.string.company_card_interaction_recentVisits).uppercase(),
        color = palette.textMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
    // The empty text stands in for the list; the forEach below then draws nothing.
    if (state.recentVisits.isEmpty()) {
        Text(
            stringResource(R.string.company_card_interaction_empty),
            color = palette.textSec,
            fontSize = 13.sp,
        )
    }
    // Each visit row's test tag comes from the visit id converted with toInt().
    state.recentVisits.forEach { visit ->
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .testTag(A11yId.Company.Card.visitRow(visit.id.toInt())),
        ) {
            // Null parts are dropped before joining. Example: date "D", no type name and author
            // "A" give "D · A".
            Text(
                listOfNotNull(visit.date, visit.typeName, visit.author).joinToString(" · "),
                color = palette.text,
                fontSize = 13.sp,
                modifier = Modifier.weight(1f),
            )
            // A visit that is not completed shows as cancelled.
            Text(
                stringResource(
                    if (visit.isCompleted) {
                        R.string.company_card_visit_completed
                    } else {
                        R.string.company_card_visit_cancelled
                    },
                ),
                color = if (visit.isCompleted) palette.success else palette.textMuted,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Draws the comments block when that section is visible, then the quiz list, whose rows hand their
 * descriptor to onOpenQuiz.
 */
@Composable
private fun NotesTab(
    state: CompanyCardState,
    palette: WBPalette,
    vm: CompanyCardViewModel,
    onOpenQuiz: (QuizDescriptor) -> Unit,
) {
    // Only the comments block depends on section visibility; the quiz block below is drawn in
    // every case.
    if (CompanyCardSection.COMMENTS in state.visibleSections) {
        Text(
            stringResource(R.string.company_card_notes_comments).uppercase(),
            color = palette.textMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        // Editing and creating give a text field; viewing shows the text or its placeholder.
        if (state.mode != CompanyCardMode.VIEW) {
            // Writes through applyFieldEdit with the "notes" key but reads draft.notes directly,
            // since draftValue has no notes branch.
            OutlinedTextField(
                value = state.draft.notes.orEmpty(),
                onValueChange = { vm.applyFieldEdit("notes", it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .testTag(A11yId.Company.Card.notesInput),
            )
        } else {
            Text(
                state.draft.notes?.takeIf { it.isNotEmpty() }
                    ?: stringResource(R.string.company_card_notes_commentsEmpty),
                color = palette.text,
                fontSize = 13.sp,
                modifier = Modifier.padding(vertical = 6.dp),
            )
        }
        // This gap separates comments from quizzes only when comments are shown.
        Spacer(Modifier.heightIn(min = 12.dp))
    }
    Text(
        stringResource(R.string.company_card_notes_quizzes).uppercase(),
        color = palette.textMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
    // With no applicable quizzes, only the empty text follows the title.
    if (state.applicableQuizzes.isEmpty()) {
        Text(
            stringResource(R.string.company_card_notes_quizzesEmpty),
            color = palette.textSec,
            fontSize = 13.sp,
        )
    }
    // Rows are always clickable; the callback from CompanyDetailScreen decides whether a quiz
    // opens.
    state.applicableQuizzes.forEach { quiz ->
        // A quiz without an entry in quizFilledById counts as not filled.
        val filled = state.quizFilledById[quiz.quizId] == true
        // The whole row is the tap target, and its tag uses quizId converted with toInt().
        Row(
            Modifier
                .fillMaxWidth()
                .clickable { onOpenQuiz(quiz) }
                .padding(vertical = 8.dp)
                .testTag(A11yId.Company.Card.Quiz.row(quiz.quizId.toInt())),
        ) {
            Text(
                quiz.name,
                color = palette.text,
                fontSize = 13.sp,
                modifier = Modifier.weight(1f),
            )
            // A filled quiz shows the filled string in the success colour; others show the
            // unfilled string, muted.
            Text(
                stringResource(
                    if (filled) {
                        R.string.company_card_quiz_filled
                    } else {
                        R.string.company_card_quiz_unfilled
                    },
                ),
                color = if (filled) palette.success else palette.textMuted,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * The card's modal layer, drawn over the card pane: a scrim that dismisses it, the content above.
 * (A Dialog window opened from inside the list-detail scaffold's pane keeps Compose from ever
 * settling.)
 */
@Composable
private fun CardOverlay(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // The centred Box stacks the scrim first and the content second, so the content draws over the
    // scrim.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The scrim fills the card pane; a tap on it dismisses the layer.
        Box(
            Modifier
                .matchParentSize()
                .background(LocalWBPalette.current.text.copy(alpha = 0.3f))
                .clickableNoRipple(onDismiss),
        )
        // 24 dp of padding keeps the content off the pane's edges, leaving scrim visible around
        // it.
        Box(Modifier.padding(24.dp)) { content() }
    }
}

/**
 * Confirmation modal of a save (change rows grouped by route) or of a delete, with reason and
 * comment.
 */
@Composable
private fun ConfirmModal(
    state: CompanyCardState,
    palette: WBPalette,
    title: String,
    intro: String,
    confirmLabel: String,
    vm: CompanyCardViewModel,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // Remembered inside the modal, so the reason list starts closed each time the modal enters
    // composition.
    var reasonPickerOpen by remember { mutableStateOf(false) }
    // A scrim tap acts as the modal's cancel.
    CardOverlay(onDismiss = onCancel) {
        // Here padding comes before verticalScroll, unlike the tab content, so the 16 dp inset
        // stays fixed while the content scrolls inside it.
        Column(
            Modifier
                .fillMaxWidth()
                .background(palette.bgSurface)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
                .testTag(A11yId.Company.Card.Modal.root),
        ) {
            Text(title, color = palette.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(
                intro,
                color = palette.textSec,
                fontSize = 13.sp,
                modifier = Modifier.padding(vertical = 8.dp),
            )
            // The change rows belong to a save; a delete has none to list.
            if (!state.showDeleteModal) {
                // Without a change modal in the state, the save modal lists no change rows at all.
                state.changeModal?.let { modal ->
                    ChangeRows(
                        stringResource(R.string.company_card_modal_groupChangeRequest),
                        modal.changeRequestRows,
                        palette,
                    )
                    // Change-request rows come first, then direct rows; ChangeRows draws nothing
                    // for an empty group.
                    ChangeRows(
                        stringResource(R.string.company_card_modal_groupDirect),
                        modal.directRows,
                        palette,
                    )
                }
            }
            // The reason block shows once a reason section is loaded; its title follows the
            // operation.
            state.reasonSection?.let { section ->
                val reasonTitle = when (section.operation) {
                    // Only create and delete have their own titles; every other operation falls
                    // back to the change title.
                    CRReasonOperation.COMPANY_CREATE -> R.string.cr_reason_title_create
                    CRReasonOperation.COMPANY_DELETE -> R.string.cr_reason_title_delete
                    else -> R.string.cr_reason_title_change
                }
                Text(
                    stringResource(reasonTitle),
                    color = palette.textSec,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 8.dp),
                )
                // A tap on the field opens or closes the reason list below it.
                Text(
                    section.selectedReasonName ?: stringResource(R.string.cr_reason_placeholder),
                    color = if (section.selectedReasonName == null) {
                        palette.textMuted
                    } else {
                        palette.text
                    },
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableNoRipple { reasonPickerOpen = !reasonPickerOpen }
                        .padding(vertical = 8.dp)
                        .testTag(A11yId.Company.Card.Modal.Reason.field),
                )
                // The list is composed only while open, and a selection closes it.
                if (reasonPickerOpen) {
                    // The groups are flattened into one list of options.
                    val options = section.groups.flatMap { it.options }
                    // Capped at 240 dp, so the list scrolls within the modal.
                    LazyColumn(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(max = 240.dp)
                            .testTag(A11yId.Company.Card.Modal.Reason.picker),
                    ) {
                        // The chosen id goes to selectReason; the field above shows the name once
                        // the state carries the new id.
                        items(options.size) { i ->
                            ReasonPickerItemContent(
                                options,
                                i,
                                palette,
                                onSelect = { id ->
                                    vm.selectReason(id)
                                    reasonPickerOpen = false
                                },
                            )
                        }
                    }
                }
            }
            // The comment field is bound to state.changeComment, so its text is held in the state
            // rather than locally.
            if (!state.commentHidden) {
                OutlinedTextField(
                    value = state.changeComment,
                    onValueChange = vm::setChangeComment,
                    label = { Text(stringResource(R.string.company_card_modal_comment)) },
                    placeholder = {
                        Text(stringResource(R.string.company_card_modal_commentPlaceholder))
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .testTag(A11yId.Company.Card.Modal.comment),
                )
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Cancel uses the same callback as a scrim tap.
                TextButton(
                    onClick = onCancel,
                    modifier = Modifier.testTag(A11yId.Company.Card.Modal.cancel),
                ) {
                    Text(stringResource(R.string.company_card_modal_cancel))
                }
                // Confirm stays disabled while a save is in flight.
                TextButton(
                    onClick = onConfirm,
                    enabled = state.confirmEnabled &&
                        state.saveState != CompanyCardSaveState.IN_FLIGHT,
                    modifier = Modifier.testTag(A11yId.Company.Card.Modal.confirm),
                ) { Text(confirmLabel) }
            }
        }
    }
}

/**
 * Prints one titled group of change rows; an empty list draws nothing, not even the title.
 */
@Composable
private fun ChangeRows(title: String, rows: List<CompanyChangeModalRow>, palette: WBPalette) {
    if (rows.isEmpty()) return
    // The group title is upper-cased at draw time.
    Text(
        title.uppercase(),
        color = palette.textMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 8.dp),
    )
    // Placeholder for a missing from or to value, read once for the group.
    val empty = stringResource(R.string.company_card_value_empty)
    // One line per change: "field: from → to", an empty side shown as the empty value.
    rows.forEach { row ->
        Text(
            "${companyFieldLabel(row.field)}: ${row.from ?: empty} → ${row.to ?: empty}",
            color = palette.text,
            fontSize = 13.sp,
            modifier = Modifier.padding(vertical = 2.dp),
        )
    }
}

/**
 * The card's own label of a change's data type (as `contactFieldLabel` does for contacts); an
 * unknown key shows as it is.
 */
@Composable
private fun companyFieldLabel(field: String): String {
    // Keys are matched exactly and case-sensitively as spelled here, such as "RegionID" but
    // "CompanyTypeId" and "pharmacyCategory". AddressId and Notes map to section titles rather
    // than field labels. Example: "Phone" gives the phone label, while "PHONE" falls to else and
    // prints as it is.
    val res = when (field) {
        "Name" -> R.string.company_card_field_name
        "CompanyTypeId" -> R.string.company_card_field_companyType
        "AddressId" -> R.string.company_card_section_address
        "RegionID" -> R.string.company_card_field_region
        "City" -> R.string.company_card_field_city
        "Address" -> R.string.company_card_field_street
        "House" -> R.string.company_card_field_house
        "Latitude" -> R.string.company_card_field_latitude
        "Longitude" -> R.string.company_card_field_longitude
        "pharmacyCategory" -> R.string.company_card_field_pharmacyCategory
        "ExternalId" -> R.string.company_card_field_externalId
        "IsKeyCompany" -> R.string.company_card_field_isKeyCompany
        "TaxpayerNumber" -> R.string.company_card_field_taxpayerNumber
        "ClassifierNumber" -> R.string.company_card_field_classifierNumber
        "LegalEntity" -> R.string.company_card_field_legalEntity
        "CompanySubTypeID" -> R.string.company_card_field_companySubType
        "SubordinationID" -> R.string.company_card_field_subordination
        "PotentialID" -> R.string.company_card_field_potential
        "NumberOfBeds" -> R.string.company_card_field_numberOfBeds
        "Phone" -> R.string.company_card_field_phone
        "Email" -> R.string.company_card_field_email
        "WorkingHours" -> R.string.company_card_field_workingHours
        "Notes" -> R.string.company_card_section_comments
        else -> null
    }
    // stringResource is called only for a known key; otherwise the raw key is returned.
    return res?.let { stringResource(it) } ?: field
}
