/*
 * Draws the presentations empty-state screen from a PlaceholderStatus. It shows an icon, a title
 * and a status line, then either a sync button for Idle and Failed or a counter and a progress bar
 * for Syncing. statusText picks the status line and passes phase and reason keys to phaseText and
 * reasonText, where unrecognised keys fall back to a default string. The screen keeps no state of
 * its own, and tapping the button calls onSyncRequested.
 */
package ru.taldaza.features.presentations

import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBDarkPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * When frozenBar is true, the Syncing bar shows a fixed fraction instead of the indeterminate
 * animation; it has no effect in the other states.
 */
@Composable
internal fun PresentationsPlaceholder(
  status: PlaceholderStatus,
  onSyncRequested: () -> Unit,
  frozenBar: Boolean = false,
  modifier: Modifier = Modifier,
) {
  val palette = LocalWBPalette.current
  Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    // The outer Box fills the space and centres this column, and widthIn caps the column at 520dp
    // so it stays narrow on wide screens.
    Column(
      modifier =
        Modifier
          .widthIn(max = 520.dp)
          .testTag("presentations_screen.empty.root"),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Box(
        modifier =
          Modifier
            .size(96.dp)
            .background(palette.accentSoft, CircleShape),
        contentAlignment = Alignment.Center,
      ) {
        Icon(
          imageVector = Icons.Filled.Slideshow,
          contentDescription = null,
          tint = palette.accent,
          modifier = Modifier.size(44.dp),
        )
      }
      Text(
        text = stringResource(R.string.presentations_empty_title),
        color = palette.text,
        style = WBTypography.wbHeadingMd,
        textAlign = TextAlign.Center,
        modifier = Modifier
          .padding(top = 24.dp)
          .testTag("presentations_screen.empty.title"),
      )
      // Long phase or failure texts are cut at three lines and end with an ellipsis.
      Text(
        text = statusText(status),
        color = palette.textSec,
        style = WBTypography.wbBody,
        textAlign = TextAlign.Center,
        modifier = Modifier
          .padding(top = 8.dp)
          .testTag("presentations_screen.empty.status_label"),
        maxLines = 3,
        overflow = TextOverflow.Ellipsis,
      )
      // The when covers all three status kinds. Idle and Failed share one button, so a retry after
      // a failure goes through the same onSyncRequested callback.
      when (status) {
        is PlaceholderStatus.Idle,
        is PlaceholderStatus.Failed,
        -> {
          // Order matters here: clip comes before background and clickable, so the fill and the
          // touch ripple follow the rounded corners. The horizontal padding comes after clickable,
          // so the padded area is part of the tap target.
          Box(
            contentAlignment = Alignment.Center,
            modifier =
              Modifier
                .padding(top = 24.dp)
                .height(44.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(palette.accent)
                .clickable(onClick = onSyncRequested)
                .padding(horizontal = 20.dp)
                .testTag("presentations_screen.empty.sync_button"),
          ) {
            // The label is dark only when the current palette equals WBDarkPalette and white for
            // any other palette, to contrast with the accent fill.
            Text(
              text = stringResource(R.string.sync_button_start),
              style = WBTypography.wbBodyLg,
              color = if (palette == WBDarkPalette) Color(0xFF0B0D10) else Color.White,
            )
          }
        }
        is PlaceholderStatus.Syncing -> {
          Text(
            text = counterText(status),
            color = palette.textSec,
            style = WBTypography.wbBodySm,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
              .padding(top = 8.dp)
              .testTag("presentations_screen.empty.counter_label"),
          )
          // Both bar variants share this modifier, so the frozen and animated bars have the same
          // size: up to 320dp wide, 4dp tall and 24dp below the counter.
          val barModifier =
            Modifier
              .widthIn(max = 320.dp)
              .fillMaxWidth()
              .padding(top = 24.dp)
              .height(4.dp)
          if (frozenBar) {
            // The progress lambda always returns 0.3, so the bar stays 30 percent filled and never
            // moves.
            androidx.compose.material3.LinearProgressIndicator(
              progress = { 0.3f },
              color = palette.accent,
              trackColor = palette.borderSoft,
              modifier = barModifier,
            )
          } else {
            // Leaving out progress makes the indicator indeterminate, so it animates continuously.
            androidx.compose.material3.LinearProgressIndicator(
              color = palette.accent,
              trackColor = palette.borderSoft,
              modifier = barModifier,
            )
          }
        }
      }
    }
  }
}

/**
 * Idle always shows the fixed subtitle, while Syncing and Failed turn their string keys into text
 * through the helpers below.
 */
@Composable
private fun statusText(status: PlaceholderStatus): String =
  when (status) {
    is PlaceholderStatus.Idle -> stringResource(R.string.presentations_empty_subtitle)
    is PlaceholderStatus.Syncing -> phaseText(status.phase)
    is PlaceholderStatus.Failed -> reasonText(status.reason)
  }

@Composable
private fun counterText(syncing: PlaceholderStatus.Syncing): String {
  val context = LocalContext.current
  // The byte count becomes a short, locale-formatted size string using the current Context.
  val volume = Formatter.formatShortFileSize(context, syncing.volumeBytes)
  // The arguments go in the order received, total, volume, and this order must match the
  // placeholders in the resource string.
  return stringResource(
    R.string.sync_progress_presenter_counter,
    syncing.received,
    syncing.total,
    volume,
  )
}

/**
 * Any phase key not listed, such as an empty string, shows the same preparing text as the explicit
 * preparing key.
 */
@Composable
private fun phaseText(phase: String): String =
  when (phase) {
    "sync.phase.presenter.installing" -> stringResource(R.string.sync_phase_presenter_installing)
    "sync.phase.presenter.checking" -> stringResource(R.string.sync_phase_presenter_checking)
    "sync.phase.presenter.downloading" -> stringResource(R.string.sync_phase_presenter_downloading)
    "sync.phase.presenter.preparing" -> stringResource(R.string.sync_phase_presenter_preparing)
    else -> stringResource(R.string.sync_phase_presenter_preparing)
  }

/**
 * Only the load-error key has its own text; every other reason shows the generic failure message.
 */
@Composable
private fun reasonText(reason: String): String =
  when (reason) {
    "presentations.error.load" -> stringResource(R.string.presentations_error_load)
    else -> stringResource(R.string.presentations_empty_failed)
  }
