/*
 * Renders the error view shown when database bootstrap fails. Two exhaustive mappers turn each
 * DatabaseError case into a title and a subtitle string resource. The composable reads the palette
 * from the composition local and resolves both resource ids before building the column. It then
 * stacks the logo, a warning icon, the title and the subtitle from the top. A support-mode exit
 * button appears only when the caller marks support mode active and also supplies a callback.
 */
package ru.taldaza.features.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ru.taldaza.data.database.DatabaseError
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * The screen holds no state of its own, so the caller decides when it appears and what the exit
 * button does.
 */
@Composable
fun SplashErrorScreen(
    error: DatabaseError,
    modifier: Modifier = Modifier,
    supportModeActive: Boolean = false,
    onSupportExit: (() -> Unit)? = null,
) {
    val palette = LocalWBPalette.current
    // The mappers are plain functions, so both lookups run again on every recomposition.
    val errorTitleRes = errorTitleRes(error)
    val errorSubtitleRes = errorSubtitleRes(error)
    Column(
        modifier = modifier.padding(WBSpacing.lg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The logo is decorative, so its contentDescription is null and accessibility services
        // skip it.
        Image(
            painter = painterResource(id = R.drawable.wb_logo),
            contentDescription = null,
            modifier = Modifier.size(60.dp),
        )
        Spacer(Modifier.height(14.dp))
        // The icon takes the palette's danger tint and has no description, because the title text
        // carries its meaning.
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = null,
            modifier = Modifier
                .size(28.dp)
                .testTag("splash.error.icon"),
            tint = palette.danger,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            text = stringResource(id = errorTitleRes),
            modifier = Modifier.testTag("splash.error.title"),
            color = palette.text,
            textAlign = TextAlign.Center,
            style = WBTypography.wbHeadingSm,
        )
        Spacer(Modifier.height(WBSpacing.sm))
        // The subtitle is capped at 360dp wide, so long explanations wrap into a narrow, readable
        // block on wide screens.
        Text(
            text = stringResource(id = errorSubtitleRes),
            modifier = Modifier
                .widthIn(max = 360.dp)
                .testTag("splash.error.subtitle"),
            color = palette.textSec,
            textAlign = TextAlign.Center,
            style = WBTypography.wbCaption,
        )
        // Both conditions are needed. An active flag with a null callback shows no button, because
        // Button needs a non-null onClick.
        if (supportModeActive && onSupportExit != null) {
            Spacer(Modifier.height(WBSpacing.lg))
            Button(
                onClick = onSupportExit,
                modifier = Modifier.testTag("splash.support_exit_button"),
            ) {
                Text(text = stringResource(R.string.support_exit_button))
            }
        }
    }
}

/**
 * This when has no else branch, so a new DatabaseError subtype stops compilation here until it
 * gets a title string.
 */
private fun errorTitleRes(error: DatabaseError): Int = when (error) {
    is DatabaseError.FileMissing -> R.string.db_error_file_missing_title
    is DatabaseError.OpenFailed -> R.string.db_error_open_failed_title
    is DatabaseError.InvalidFile -> R.string.db_error_invalid_file_title
    is DatabaseError.MigrationExecutionFailed -> R.string.db_error_migration_failed_title
    is DatabaseError.MigrationChecksumMismatch -> R.string.db_error_checksum_mismatch_title
    is DatabaseError.DatabaseAheadOfApp -> R.string.db_error_db_ahead_title
    is DatabaseError.ForeignKeyCheckFailed -> R.string.db_error_fk_check_failed_title
}

/**
 * Matches errorTitleRes case for case, so every error resolves to a title and subtitle pair.
 */
private fun errorSubtitleRes(error: DatabaseError): Int = when (error) {
    is DatabaseError.FileMissing -> R.string.db_error_file_missing_subtitle
    is DatabaseError.OpenFailed -> R.string.db_error_open_failed_subtitle
    is DatabaseError.InvalidFile -> R.string.db_error_invalid_file_subtitle
    is DatabaseError.MigrationExecutionFailed -> R.string.db_error_migration_failed_subtitle
    is DatabaseError.MigrationChecksumMismatch -> R.string.db_error_checksum_mismatch_subtitle
    is DatabaseError.DatabaseAheadOfApp -> R.string.db_error_db_ahead_subtitle
    is DatabaseError.ForeignKeyCheckFailed -> R.string.db_error_fk_check_failed_subtitle
}
