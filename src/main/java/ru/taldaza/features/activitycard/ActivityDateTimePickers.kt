/*
 * Shows a date-time value as read-only text and lets the user edit it through two dialogs in a
 * row, first a date and then a time. DateTimeField holds the flow state: tapping the field opens
 * the date dialog, confirming a date stores it and opens the time dialog, and confirming the time
 * merges both into a LocalDateTime passed to onChange. The date dialog talks to the Material
 * picker in UTC epoch milliseconds, while the time dialog works in plain hour and minute ints.
 */
package ru.taldaza.features.activitycard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Day, month and four-digit year, then 24-hour hours and minutes; seconds and nanoseconds are not
 * shown.
 */
private val DISPLAY_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

@Composable
fun ClickableReadOnlyField(
    text: String,
    onClick: () -> Unit,
    tag: String,
    modifier: Modifier = Modifier
) {
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // The empty onValueChange plus readOnly means typing never alters text; it changes only
        // when the caller passes a new value.
        OutlinedTextField(
            value = text,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().testTag(tag),
            readOnly = true,
            singleLine = true
        )
        // Transparent overlay that catches clicks on top of the read-only field
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                )
        )
    }
}

@Composable
fun DateTimeField(
    value: LocalDateTime,
    onChange: (LocalDateTime) -> Unit,
    tag: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Open flag for the date dialog only; the time dialog is driven by selectedDate below.
    var showDatePicker by remember { mutableStateOf(false) }
    // Non-null means a date was confirmed and the time dialog is open, so this one value carries
    // both the picked date and the visibility.
    var selectedDate by remember { mutableStateOf<LocalDate?>(null) }

    ClickableReadOnlyField(
        text = value.format(DISPLAY_FORMATTER),
        onClick = { if (enabled) showDatePicker = true },
        tag = tag,
        modifier = modifier
    )

    if (showDatePicker) {
        WBDatePickerDialog(
            initialDate = value.toLocalDate(),
            onConfirm = { date ->
                showDatePicker = false
                selectedDate = date ?: value.toLocalDate()
            },
            onDismiss = { showDatePicker = false }
        )
    }

    // Dismissing here drops the picked date and onChange is never called, so a change happens only
    // after both dialogs are confirmed.
    selectedDate?.let { date ->
        WBTimePickerDialog(
            initialHour = value.hour,
            initialMinute = value.minute,
            onConfirm = { hour, minute ->
                selectedDate = null
                onChange(LocalDateTime.of(date, LocalTime.of(hour, minute)))
            },
            onDismiss = { selectedDate = null }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WBDatePickerDialog(
    initialDate: LocalDate,
    onConfirm: (LocalDate?) -> Unit,
    onDismiss: () -> Unit
) {
    // The picker state works in UTC milliseconds, so the date is taken at UTC midnight rather than
    // in the device zone.
    val state = rememberDatePickerState(
        initialSelectedDateMillis = initialDate.atStartOfDay(ZoneOffset.UTC)
            .toInstant()
            .toEpochMilli()
    )

    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val selectedDate = state.selectedDateMillis?.let {
                        // Converting back in UTC returns the same calendar day that went in,
                        // whatever the device time zone is.
                        Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                    }
                    onConfirm(selectedDate)
                }
            ) {
                Text(text = "OK")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = "Отмена")
            }
        }
    ) {
        DatePicker(state = state)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WBTimePickerDialog(
    initialHour: Int,
    initialMinute: Int,
    onConfirm: (Int, Int) -> Unit,
    onDismiss: () -> Unit
) {
    val state = rememberTimePickerState(
        initialHour = initialHour,
        initialMinute = initialMinute,
        is24Hour = true
    )

    BasicAlertDialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(14.dp)) {
            Column(Modifier.padding(18.dp)) {
                TimePicker(state = state)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = onDismiss) {
                        Text(text = "Отмена")
                    }
                    // Reads hour and minute from the state at click time, so the confirmed values
                    // are the last ones the user set.
                    TextButton(onClick = { onConfirm(state.hour, state.minute) }) {
                        Text(text = "OK")
                    }
                }
            }
        }
    }
}
