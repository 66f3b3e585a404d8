package ru.taldaza.features.sync

import android.content.Context
import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import ru.taldaza.app.R as AppR
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Sync screen: one row per stage (data, presentations) with its phase and counters, the locked
 * banner before the first sync, the error reason with Retry and Report, and Start / Close.
 * [SyncScreenMode.Initial] is the first-sync gate: it closes itself once the data stage has been
 * delivered (or the screen is Idle again).
 */
@Composable
fun SyncScreen(
    vm: SyncScreenViewModel,
    mode: SyncScreenMode,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The view model runs while the screen is shown and stops when it leaves.
    DisposableEffect(vm) {
        vm.start()
        StopOnDispose(vm)
    }
    val state by vm.uiState.collectAsStateWithLifecycle()
    // The first-sync gate closes itself once the data is delivered, and starts the sync if the
    // screen is Idle.
    if (mode == SyncScreenMode.Initial) {
        LaunchedEffect(vm) {
            vm.uiState
                .map { it.crmDeliveryComplete }
                .distinctUntilChanged()
                .collect(ContinueOnTrueCollector(onClose))
        }
        LaunchedEffect(vm) {
            if (vm.uiState.value.displayState == SyncDisplayState.Idle) vm.triggerSync()
        }
    }
    val palette = LocalWBPalette.current
    val context = LocalContext.current
    Column(
        modifier = modifier
            .background(palette.bgPage)
            .padding(WBSpacing.xl)
            .testTag("sync_screen.root"),
        verticalArrangement = Arrangement.spacedBy(WBSpacing.md),
    ) {
        Text(
            stringResource(
                if (mode == SyncScreenMode.Initial) {
                    R.string.sync_initial_title
                } else {
                    R.string.sync_screen_title
                },
            ),
            style = WBTypography.wbHeadingLg,
            color = palette.text,
        )
        if (mode == SyncScreenMode.Initial) {
            Text(
                stringResource(R.string.sync_initial_subtitle),
                style = WBTypography.wbBodySm,
                color = palette.textSec,
            )
        }
        if (state.firstSync && state.displayState == SyncDisplayState.Locked) SyncLockedBanner()

        StageRow(
            title = stringResource(R.string.sync_stage_data),
            stage = state.stageState,
            phase = keyText(context, state.progressLabelKey),
            // The applying counter takes processed and total; any other counter the downloaded
            // count.
            counter = when (state.progressCounterKey) {
                "sync.progress.applying_counter" -> keyText(
                    context,
                    state.progressCounterKey,
                    state.applyingProcessed,
                    state.applyingTotal,
                )
                null -> null
                else -> keyText(context, state.progressCounterKey, state.downloadedCount)
            },
            error = keyText(context, state.errorReasonKey),
            tag = "sync_screen.stage.data",
        )
        StageRow(
            title = stringResource(R.string.sync_stage_presentations),
            stage = state.presenterStageState,
            phase = keyText(context, state.presenterProgressLabelKey),
            // Downloaded of total, and the volume as a short file size.
            counter = state.presenterProgressCounterKey?.let {
                keyText(
                    context,
                    it,
                    state.presenterDownloaded,
                    state.presenterTotal,
                    Formatter.formatShortFileSize(context, state.presenterVolumeBytes),
                )
            },
            error = keyText(context, state.presenterErrorReasonKey),
            tag = "sync_screen.stage.presentations",
        )

        Text(
            // lastSynced is in epoch milliseconds, shown as a short date and time.
            state.lastSynced?.let {
                stringResource(
                    R.string.sync_last_synced_value,
                    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                        .format(Date(it)),
                )
            } ?: stringResource(R.string.sync_last_synced_never),
            style = WBTypography.wbCaption,
            color = palette.textSec,
            modifier = Modifier.testTag("sync_screen.last_synced"),
        )

        // An error offers Retry and Report, Idle and Locked offer Start, a running sync neither.
        Row(horizontalArrangement = Arrangement.spacedBy(WBSpacing.sm)) {
            when (state.displayState) {
                SyncDisplayState.Error -> {
                    Button(onClick = vm::retry, modifier = Modifier.testTag("sync_screen.retry")) {
                        Text(stringResource(R.string.sync_button_retry))
                    }
                    OutlinedButton(
                        onClick = vm::tapReport,
                        modifier = Modifier.testTag("sync_screen.report"),
                    ) {
                        Text(stringResource(R.string.sync_button_report))
                    }
                }
                SyncDisplayState.Syncing -> Unit
                SyncDisplayState.Idle, SyncDisplayState.Locked ->
                    Button(
                        onClick = vm::triggerSync,
                        modifier = Modifier.testTag("sync_screen.start"),
                    ) {
                        Text(stringResource(R.string.sync_button_start))
                    }
            }
            // Close is always there in the section; the first-sync gate offers it (as Continue)
            // only when Idle.
            if (mode == SyncScreenMode.Section || state.displayState == SyncDisplayState.Idle) {
                TextButton(onClick = onClose, modifier = Modifier.testTag("sync_screen.close")) {
                    Text(
                        stringResource(
                            if (mode == SyncScreenMode.Initial) {
                                R.string.sync_initial_continue_button
                            } else {
                                AppR.string.modal_button_close
                            },
                        ),
                    )
                }
            }
        }
    }
}

@Composable
private fun StageRow(
    title: String,
    stage: SyncStageState,
    phase: String?,
    counter: String?,
    error: String?,
    tag: String,
) {
    val palette = LocalWBPalette.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(palette.bgSurface)
            .padding(WBSpacing.md)
            .testTag(tag),
        verticalArrangement = Arrangement.spacedBy(WBSpacing.xs),
    ) {
        // An active stage shows its phase; the progress bar runs only while it is active.
        val status = when (stage) {
            SyncStageState.Pending -> stringResource(R.string.sync_state_idle)
            SyncStageState.Active -> phase ?: stringResource(R.string.sync_indicator_syncing)
            SyncStageState.Done -> "✓"
            SyncStageState.Failed -> stringResource(R.string.sync_state_error)
        }
        Text("$title — $status", style = WBTypography.wbBodySmEmphasis, color = palette.text)
        if (stage == SyncStageState.Active) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                color = palette.accent,
                trackColor = palette.borderSoft,
            )
        }
        counter?.let { Text(it, style = WBTypography.wbCaption, color = palette.textSec) }
        error?.let { Text(it, style = WBTypography.wbCaption, color = palette.danger) }
    }
}

/**
 * The view model speaks in dotted string keys ("sync.phase.downloading"); the R names use
 * underscores.
 */
private fun keyText(context: Context, key: String?, vararg args: Any): String? {
    if (key == null) return null
    val id = context.resources.getIdentifier(key.replace('.', '_'), "string", context.packageName)
    // A key without a string shows as it is.
    return if (id == 0) key else context.getString(id, *args)
}
