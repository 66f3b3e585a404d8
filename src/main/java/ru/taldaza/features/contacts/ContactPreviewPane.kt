/*
 * Renders the detail pane of the contacts screen for the selected contact. With no preview view
 * model it shows an empty-state text. Otherwise PreviewContent starts the view model's observation
 * and switches between a spinner, an error or empty text, and a scrolling column of sections. The
 * pane and the header both collect the card view model's state: the pane starts the card's load
 * and pending watch and lays the editor on top, while the header offers Edit. Quiz and activity
 * screens are drawn by hosts the caller supplies, using open-item state that PreviewContent keeps
 * per preview view model.
 */
package ru.taldaza.features.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.ContactDetail
import ru.taldaza.domain.entity.ContactGender
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.uikit.components.InitialsAvatar
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBPalette

/**
 * Detail pane of the contacts list: the preview of the selected contact, with its quizzes and
 * activities, and the contact card overlay while [contactCardVm] is being edited or created.
 */
@Composable
fun ContactPreviewPane(
    contactPreviewVm: ContactPreviewViewModel?,
    contactQuizHost: (
        @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit
    )?,
    contactActivityHost: (
        @Composable (Long, () -> Unit) -> Unit
    )?,
    contactCardVm: ContactCardViewModel?,
    modifier: Modifier = Modifier,
) {
    // The palette is read once here and passed down, so the private helpers never read the
    // composition local themselves.
    val palette = LocalWBPalette.current
    Box(
        modifier
            .fillMaxSize()
            .background(palette.bgPage),
    ) {
        // A null preview view model means nothing is selected, so only the centred empty title is
        // shown and no loading starts.
        if (contactPreviewVm == null) {
            Text(
                stringResource(R.string.contacts_detail_empty_title),
                color = palette.textSec,
                fontSize = 14.sp,
                modifier = Modifier
                    .align(Alignment.Center)
                    .testTag("contacts_list.detail.empty"),
            )
        } else {
            PreviewContent(
                contactPreviewVm,
                contactQuizHost,
                contactActivityHost,
                contactCardVm,
                palette,
            )
        }
        // The card loads and watches its pending changes here, so the header's edit button
        // follows its state; outside VIEW mode the editor is drawn over the preview.
        if (contactCardVm != null) {
            // Children of a Box are stacked in order, so the editor overlay composed after
            // PreviewContent is drawn over it.
            val cardState by contactCardVm.state.collectAsStateWithLifecycle()
            // Both effects are keyed on the view model instance: a different card cancels the old
            // coroutines and starts new ones. Because they are separate effects, each runs in its
            // own coroutine and neither waits for the other to return.
            LaunchedEffect(contactCardVm) { contactCardVm.load() }
            LaunchedEffect(contactCardVm) { contactCardVm.observePending() }
            // In VIEW mode only the header's Edit button reflects the card. Any other mode puts
            // the full-size editor over the preview.
            if (cardState.mode != ContactCardMode.VIEW) {
                ContactCardEditOverlay(contactCardVm, Modifier.fillMaxSize())
            }
        }
    }
}

/**
 * PreviewContent has no root layout of its own, so what it emits lands in the pane's Box. That is
 * why the quiz and activity hosts drawn at its end appear on top of the content.
 */
@Composable
private fun PreviewContent(
    vm: ContactPreviewViewModel,
    quizHost: (
        @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit
    )?,
    activityHost: (@Composable (Long, () -> Unit) -> Unit)?,
    cardVm: ContactCardViewModel?,
    palette: WBPalette,
) {
    // The state is collected with the lifecycle, so updates stop arriving while the screen is not
    // at least started.
    val state by vm.state.collectAsStateWithLifecycle()
    // This scope exists for the quiz close callback, which runs outside composition and still has
    // to launch a suspending reload.
    val scope = rememberCoroutineScope()
    // Keyed on the view model, observation restarts only when a different contact's preview view
    // model arrives.
    LaunchedEffect(vm) { vm.observe() }
    // The quiz or activity open over the preview, reset for another contact.
    var openQuiz by remember(vm) { mutableStateOf<QuizDescriptor?>(null) }
    var openActivityId by remember(vm) { mutableStateOf<Long?>(null) }

    val detail = state.detail
    when {
        // The branches are checked in order, so LOADING wins even if a detail from an earlier load
        // is still in the state, and ERROR wins over a missing detail.
        state.loadState == ContactPreviewLoadState.LOADING ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = palette.accent)
            }
        // A load error shows the error title, a missing contact the empty one.
        state.loadState == ContactPreviewLoadState.ERROR || detail == null ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    stringResource(
                        if (state.loadState == ContactPreviewLoadState.ERROR) {
                            R.string.contacts_detail_error_title
                        } else {
                            R.string.contacts_detail_empty_title
                        },
                    ),
                    color = palette.textSec,
                    modifier = Modifier.testTag("contacts_list.detail.error"),
                )
            }
        else -> Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            // The header stays outside the padded column, so its surface background spans the full
            // width of the pane.
            Header(detail, palette, cardVm)
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                MainSection(detail, state.gates, palette)
                PlacesSection(detail, palette)
                ContactSection(detail, palette)
                // The notes section needs both the gate and non-empty notes; null and "" both hide
                // it, title included.
                if (state.gates.showNotes && !detail.notes.isNullOrEmpty()) {
                    Section(
                        stringResource(R.string.contacts_section_notes),
                        A11yId.ContactsList.Preview.Section.notes,
                        palette,
                    ) {
                        Text(detail.notes, color = palette.text, fontSize = 13.sp)
                    }
                }
                // Activities and quizzes open only where a host is given to draw them.
                ActivitiesSection(
                    detail,
                    palette,
                    onOpen = { if (activityHost != null) openActivityId = it },
                )
                if (state.quizSectionVisible) {
                    Section(
                        stringResource(R.string.contacts_section_quiz),
                        A11yId.ContactsList.Preview.Section.quiz,
                        palette,
                    ) {
                        // A quiz counts as filled only when its id maps to true; an id missing
                        // from the map reads as unfilled. Rows are tagged by position in the list,
                        // not by quiz id.
                        state.applicableQuizzes.forEachIndexed { idx, quiz ->
                            val filled = state.quizFilledById[quiz.quizId] == true
                            // Without a quiz host the row still reacts to taps but opens nothing,
                            // because openQuiz is never set.
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable { if (quizHost != null) openQuiz = quiz }
                                    .padding(vertical = 8.dp)
                                    .testTag(A11yId.ContactsList.Preview.quizRow(idx)),
                            ) {
                                Text(
                                    quiz.name,
                                    color = palette.text,
                                    fontSize = 13.sp,
                                    modifier = Modifier.weight(1f),
                                )
                                Text(
                                    stringResource(
                                        if (filled) {
                                            R.string.contacts_quiz_filled
                                        } else {
                                            R.string.contacts_quiz_unfilled
                                        },
                                    ),
                                    color = if (filled) palette.success else palette.textMuted,
                                    fontSize = 12.sp,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The host draws the quiz over the pane; on close the applicable quizzes are reloaded, so
    // the filled marks follow.
    val quiz = openQuiz
    // While quizEntityRef returns null for the open quiz, nothing is drawn even though openQuiz
    // stays set.
    val entity = quiz?.let { vm.quizEntityRef(it) }
    if (quiz != null && entity != null && quizHost != null) {
        // The host receives fillMaxSize. Clearing openQuiz on close removes the overlay at once,
        // before the reload launched next has finished.
        quizHost(
            quiz,
            entity,
            vm.quizContext(),
            {
                openQuiz = null
                scope.launch { loadApplicableQuizzesFor(vm) }
            },
            Modifier.fillMaxSize(),
        )
    }
    val activityId = openActivityId
    if (activityId != null && activityHost != null) {
        // The activity host gets a close callback that only clears the open id, which removes the
        // overlay on the next recomposition.
        activityHost(activityId) { openActivityId = null }
    }
}

@Composable
private fun Header(detail: ContactDetail, palette: WBPalette, cardVm: ContactCardViewModel?) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(palette.bgSurface)
            .padding(16.dp)
            .testTag(A11yId.ContactsList.Preview.header),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Initials are built from the last and the first name fields, not from the full name shown
        // beside them.
        InitialsAvatar(
            ContactPreviewFormat.initials(detail.lastName, detail.firstName),
            size = 48.dp,
        )
        Column(Modifier.weight(1f)) {
            Text(
                detail.fullName,
                color = palette.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The target and personal-data marks are independent texts under the name; either,
            // both or neither may appear.
            if (detail.isTarget) {
                Text(
                    stringResource(R.string.contacts_chip_target),
                    color = palette.accent,
                    fontSize = 12.sp,
                )
            }
            if (detail.hasPersonalData) {
                Text(
                    stringResource(R.string.contacts_chip_personalData),
                    color = palette.textSec,
                    fontSize = 12.sp,
                )
            }
        }
        // Edit is offered once the card has loaded and its editing is not disabled.
        if (cardVm != null) {
            // The header collects the same card state as the pane, so the button appears or
            // disappears together with the overlay's source state.
            val cardState by cardVm.state.collectAsStateWithLifecycle()
            if (cardState.loadState == ContactCardLoadState.SUCCESS && !cardState.editDisabled) {
                TextButton(
                    onClick = cardVm::startEdit,
                    modifier = Modifier.testTag(A11yId.ContactCard.editButton),
                ) {
                    Text(stringResource(R.string.contact_card_button_edit))
                }
            }
        }
    }
}

@Composable
private fun Section(
    title: String,
    tag: String,
    palette: WBPalette,
    content: @Composable () -> Unit,
) {
    Column(Modifier.fillMaxWidth().testTag(tag)) {
        Text(
            title.uppercase(),
            color = palette.textMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        content()
    }
}

@Composable
private fun KV(label: String, value: String?, palette: WBPalette) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
    ) {
        // The fixed 0.4/0.6 weights give every KV row the same label column, so labels line up
        // across all sections.
        Text(
            label,
            color = palette.textSec,
            fontSize = 13.sp,
            modifier = Modifier.weight(0.4f),
        )
        // An unset value shows the empty text.
        Text(
            value?.takeIf { it.isNotEmpty() } ?: stringResource(R.string.contacts_value_empty),
            color = palette.text,
            fontSize = 13.sp,
            modifier = Modifier.weight(0.6f),
        )
    }
}

@Composable
private fun MainSection(detail: ContactDetail, gates: ContactPreviewGates, palette: WBPalette) {
    Section(
        stringResource(R.string.contacts_section_main),
        A11yId.ContactsList.Preview.Section.main,
        palette,
    ) {
        // Gender, office number and target show only where the gates turn them on.
        if (gates.showGender) {
            KV(
                stringResource(R.string.contacts_field_gender),
                when (detail.gender) {
                    ContactGender.MALE -> stringResource(R.string.contacts_gender_male)
                    ContactGender.FEMALE -> stringResource(R.string.contacts_gender_female)
                    // An unknown gender maps to null, and KV then shows the empty-value text
                    // instead of a blank.
                    null -> null
                },
                palette,
            )
        }
        // Birthday and the fixed category are always listed, even when empty; only gender, office
        // number and target depend on gates.
        KV(
            stringResource(R.string.contacts_field_birthday),
            ContactPreviewFormat.date(detail.birthday),
            palette,
        )
        if (gates.showOfficeNumber) {
            KV(stringResource(R.string.contacts_field_officeNumber), detail.officeNumber, palette)
        }
        KV(stringResource(R.string.contacts_field_fixedCategory), detail.olDisplay, palette)
        if (gates.showTarget) {
            KV(
                stringResource(R.string.contacts_field_target),
                stringResource(
                    if (detail.isTarget) {
                        R.string.contacts_value_yes
                    } else {
                        R.string.contacts_value_no
                    },
                ),
                palette,
            )
        }
    }
}

@Composable
private fun PlacesSection(detail: ContactDetail, palette: WBPalette) {
    // With no places the whole section returns early, so not even its title is drawn.
    if (detail.places.isEmpty()) return
    Section(
        stringResource(R.string.contacts_section_places),
        A11yId.ContactsList.Preview.Section.places,
        palette,
    ) {
        // Each place gets a name line with an optional primary mark and, when it is non-empty, a
        // grey detail line.
        detail.places.forEach { place ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
            ) {
                Row {
                    Text(
                        place.companyName.orEmpty(),
                        color = palette.text,
                        fontSize = 13.sp,
                        modifier = Modifier.weight(1f),
                    )
                    if (place.isPrimary) {
                        Text(
                            stringResource(R.string.contacts_place_primary),
                            color = palette.accent,
                            fontSize = 12.sp,
                        )
                    }
                }
                // Client type, specializations and address share one line; empty parts are left
                // out.
                val sub = listOfNotNull(
                    place.clientTypeName,
                    place.specializations.joinToString(", ").takeIf { it.isNotEmpty() },
                    place.address,
                ).filter { it.isNotEmpty() }.joinToString(" · ")
                if (sub.isNotEmpty()) Text(sub, color = palette.textSec, fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun ContactSection(detail: ContactDetail, palette: WBPalette) {
    Section(
        stringResource(R.string.contacts_section_contact),
        A11yId.ContactsList.Preview.Section.contact,
        palette,
    ) {
        // Both phones are always listed; a missing number shows the empty-value text.
        KV(stringResource(R.string.contacts_field_cellPhone), detail.cellPhone, palette)
        KV(stringResource(R.string.contacts_field_workPhone), detail.workPhone, palette)
        // One e-mail row: the aggregator's e-mail, the work address unless it is empty, else home.
        KV(
            stringResource(R.string.contacts_field_email),
            detail.email,
            palette,
        )
    }
}

@Composable
private fun ActivitiesSection(detail: ContactDetail, palette: WBPalette, onOpen: (Long) -> Unit) {
    val stats = detail.activityStats
    Section(
        stringResource(R.string.contacts_section_activities),
        A11yId.ContactsList.Preview.Section.activities,
        palette,
    ) {
        // The total is always shown as a number, so zero appears as "0", not as the empty text.
        KV(stringResource(R.string.contacts_activity_total), stats.total.toString(), palette)
        // The last and the next activity; a row with an activity opens it.
        listOf(
            Triple(
                R.string.contacts_activity_last,
                stats.last,
                A11yId.ContactsList.Preview.activityLast,
            ),
            Triple(
                R.string.contacts_activity_next,
                stats.next,
                A11yId.ContactsList.Preview.activityNext,
            ),
        ).forEach { (label, ref, tag) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(enabled = ref != null) { ref?.let { onOpen(it.activityId) } }
                    .padding(vertical = 4.dp)
                    .testTag(tag),
            ) {
                Text(
                    stringResource(label),
                    color = palette.textSec,
                    fontSize = 13.sp,
                    modifier = Modifier.weight(0.4f),
                )
                Text(
                    ContactPreviewFormat.activity(ref),
                    color = if (ref != null) palette.accent else palette.text,
                    fontSize = 13.sp,
                    modifier = Modifier.weight(0.6f),
                )
            }
        }
    }
}
