/*
 * Shows a small circular-shaped status pill with a spinner and a label, but only while a sync is
 * in an active phase or the caller flags a presenter phase. The active-sync check maps each sync
 * phase to shown or hidden. The composable then picks a label, with sync taking priority over the
 * presenter phase. A tap handler is attached only when one is given.
 */
package ru.taldaza.features.clients.sync

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.taldaza.domain.SyncPhase
import ru.taldaza.domain.SyncProgress
import ru.taldaza.features.clients.R

/** Pill-shaped indicator shown while a sync or a presenter phase is in progress. */
const val SYNC_INDICATOR_TAG = "sync.indicator"

@Composable
fun SyncIndicatorOverlay(
    progress: SyncProgress?,
    modifier: Modifier = Modifier,
    presenterPhaseActive: Boolean = false,
    onTap: (() -> Unit)? = null,
) {
    val visible = isSyncing(progress)
    // Emits nothing at all when neither condition holds, so callers can place it unconditionally.
    if (!visible && !presenterPhaseActive) return
    // If both a sync and a presenter phase are active, the syncing label wins.
    val label =
        if (visible) {
            R.string.sync_indicator_syncing
        } else {
            R.string.sync_phase_presenter_downloading
        }
    val tappable =
        modifier
            .testTag(SYNC_INDICATOR_TAG)
            .let { base -> if (onTap != null) base.clip(CircleShape).clickable(onClick = onTap) else base }
    Surface(
        modifier = tappable,
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceVariant,
        tonalElevation = 3.dp,
        shadowElevation = 2.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No progress value is passed, so the spinner is indeterminate whatever the sync
            // progress holds.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            )
            Text(
                text = stringResource(label),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * The when has no else branch, so every phase plus null is listed; a new phase must be classified
 * here before it compiles, and null progress reads as not syncing.
 */
private fun isSyncing(progress: SyncProgress?): Boolean =
    when (progress?.phase) {
        SyncPhase.FetchingCommands,
        SyncPhase.Downloading,
        SyncPhase.Applying,
        SyncPhase.Uploading,
        SyncPhase.Committing,
        -> true

        SyncPhase.Idle,
        SyncPhase.Finished,
        SyncPhase.Failed,
        null,
        -> false
    }
