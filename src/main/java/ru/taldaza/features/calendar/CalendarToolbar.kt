/*
 * Draws the calendar's top toolbar as a stateless Compose row. The caller passes in the period
 * title, the current view and hour preset, and which planning menu items are available and
 * selected. Every user action goes back out through a callback. Each of the three dropdowns
 * (hours, planning visibility, overflow) keeps only its own remembered expanded flag, and picking
 * an item calls the callback first and then closes that menu. Check marks and the highlighted
 * segment follow the values passed in, so they change only after the caller recomposes with new
 * ones. Child order in the Row sets the left-to-right layout.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.ViewSidebar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.taldaza.domain.planning.CalendarPlanningMenu
import ru.taldaza.domain.planning.CalendarPlanningSelection
import ru.taldaza.domain.planning.PlanningPanelMode
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.domain.usecase.HourPreset
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Calendar navigation toolbar: prev/next/today, the period title, the Day/Week switcher,
 * the planning visibility menu, the hour preset menu and the overflow period menu.
 *
 * The Day/Week segment, the hour preset pill and the overflow menu are shown only while
 * [viewMenuEnabled] is set. The planning visibility menu is shown when at least one of its
 * items is available.
 */
@Suppress("LongParameterList")
@Composable
fun CalendarToolbar(
    periodTitle: String,
    isOnToday: Boolean,
    viewMenuEnabled: Boolean,
    currentView: CalendarView,
    currentPreset: HourPreset,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onToday: () -> Unit,
    onSelectView: (CalendarView) -> Unit,
    onSelectPreset: (HourPreset) -> Unit,
    modifier: Modifier = Modifier,
    planningMenu: CalendarPlanningMenu = CalendarPlanningMenu(false, false, false),
    planningSelection: CalendarPlanningSelection = CalendarPlanningSelection(),
    onTogglePlanningCompanies: () -> Unit = {},
    onTogglePlanningClients: () -> Unit = {},
    onTogglePlanningTargetOnly: () -> Unit = {},
) {
    // All colours below come from this composition-local palette, so the toolbar follows whatever
    // theme the caller provides.
    val palette = LocalWBPalette.current
    // The two descriptions are resolved here because stringResource is composable and cannot be
    // called inside the non-composable semantics lambdas further down.
    val prevDescription = stringResource(R.string.calendar_nav_prev)
    val nextDescription = stringResource(R.string.calendar_nav_next)

    // The outer Box lets the bottom hairline be overlaid with align while the Row fills the same
    // fixed 52dp height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(palette.bgSurface),
    ) {
        // Spacing between children is fixed at WBSpacing.sm, and only the title has a weight, so
        // every other child keeps its natural width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = WBSpacing.md),
            horizontalArrangement = Arrangement.spacedBy(WBSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When the view menu is enabled, the segment comes before the prev button, so the
            // navigation controls shift right. When it is disabled, the row starts with prev.
            if (viewMenuEnabled) {
                ViewSegment(
                    currentView = currentView,
                    onSelectView = onSelectView,
                )
            }

            // The description is set on the button's semantics and the inner icon gets null, so a
            // screen reader announces the control once.
            IconButton(
                onClick = onPrev,
                modifier = Modifier
                    .testTag("calendar.toolbar.prev_button")
                    .semantics { contentDescription = prevDescription },
            ) {
                Icon(Icons.Filled.ChevronLeft, contentDescription = null, tint = palette.text)
            }

            // The Today pill sits between prev and next and does its own enabling based on
            // isOnToday.
            TodayPill(isOnToday = isOnToday, onToday = onToday)

            // This mirrors the prev button: same tag pattern, and the description lives on the
            // button rather than the icon.
            IconButton(
                onClick = onNext,
                modifier = Modifier
                    .testTag("calendar.toolbar.next_button")
                    .semantics { contentDescription = nextDescription },
            ) {
                Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = palette.text)
            }

            // With weight(1f), the title takes all width left after the fixed-size children and
            // ellipsizes on one line. This also pushes the menus that follow to the trailing edge.
            Text(
                text = periodTitle,
                modifier = Modifier
                    .weight(1f)
                    .testTag("calendar.toolbar.period_title"),
                color = palette.text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = WBTypography.wbHeadingSm,
            )

            // The button appears if any one of the three flags is true. With the default
            // CalendarPlanningMenu(false, false, false), it is hidden, and the toggle callbacks
            // default to no-ops.
            if (planningMenu.planningCompaniesAvailable ||
                planningMenu.planningClientsAvailable ||
                planningMenu.targetOnlyAvailable
            ) {
                // Availability is checked again per item inside the menu, so only the available
                // entries are listed.
                VisibleItemsMenu(
                    menu = planningMenu,
                    selection = planningSelection,
                    onTogglePlanningCompanies = onTogglePlanningCompanies,
                    onTogglePlanningClients = onTogglePlanningClients,
                    onTogglePlanningTargetOnly = onTogglePlanningTargetOnly,
                )
            }

            // The hours pill and overflow menu share the view menu flag, so both appear or both
            // are hidden.
            if (viewMenuEnabled) {
                HoursPill(
                    currentPreset = currentPreset,
                    onSelectPreset = onSelectPreset,
                )
                // The overflow menu reuses onSelectView, the same callback as the segment, for
                // views the segment does not offer.
                OverflowMenu(
                    currentView = currentView,
                    onSelectView = onSelectView,
                )
            }
        }

        // Bottom hairline under the toolbar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .align(Alignment.BottomStart)
                .background(palette.border),
        )
    }
}

/** Segmented Day / Week switcher; the active option carries the raised surface. */
@Composable
private fun ViewSegment(
    currentView: CalendarView,
    onSelectView: (CalendarView) -> Unit,
) {
    val palette = LocalWBPalette.current
    // One shape instance is shared by clip and border so the outline matches the clipped corners
    // exactly.
    val shape = RoundedCornerShape(8.dp)

    // The 2dp padding comes after the border, so the options sit 2dp inside the outline, separated
    // by 2dp gaps.
    Row(
        modifier = Modifier
            .clip(shape)
            .background(palette.bgSurfaceAlt)
            .border(1.dp, palette.border, shape)
            .padding(2.dp)
            .testTag("calendar.toolbar.view_segment"),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only DAY and WEEK are offered here. When currentView is WORK_WEEK or MONTH, neither
        // option is highlighted, and the overflow menu shows the check instead.
        SegmentOption(
            view = CalendarView.DAY,
            labelRes = R.string.calendar_view_day,
            currentView = currentView,
            onSelectView = onSelectView,
        )
        SegmentOption(
            view = CalendarView.WEEK,
            labelRes = R.string.calendar_view_week,
            currentView = currentView,
            onSelectView = onSelectView,
        )
    }
}

/**
 * Draws one tappable segment label. It is highlighted with the surface colour and primary text
 * when view equals currentView, otherwise it is transparent with secondary text. Tapping calls
 * onSelectView(view) even if the option is already selected.
 */
@Composable
private fun SegmentOption(
    view: CalendarView,
    labelRes: Int,
    currentView: CalendarView,
    onSelectView: (CalendarView) -> Unit,
) {
    val palette = LocalWBPalette.current
    val selected = currentView == view
    val label = stringResource(labelRes)

    // clickable comes before padding, so the whole padded area is the hit target. clip comes
    // first, so the ripple is rounded to the 6dp shape.
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(if (selected) palette.bgSurface else Color.Transparent)
            .clickable { onSelectView(view) }
            .padding(horizontal = 14.dp, vertical = 5.dp),
        color = if (selected) palette.text else palette.textSec,
        style = WBTypography.wbBodySm,
    )
}

/** The accent "Today" pill, collapsing to a quiet label once already on the current period. */
@Composable
private fun TodayPill(
    isOnToday: Boolean,
    onToday: () -> Unit,
) {
    val palette = LocalWBPalette.current

    // clickable(enabled = !isOnToday) makes the pill inert while already on the current period, so
    // onToday only fires when it would change something.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(7.dp))
            .background(if (isOnToday) palette.bgSurfaceAlt else palette.accentSoft)
            .clickable(enabled = !isOnToday) { onToday() }
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .testTag("calendar.toolbar.today_button"),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the height is constrained to 14dp. The icon and text colours switch together
        // between accent and secondary, following isOnToday.
        Icon(
            imageVector = Icons.Filled.CalendarToday,
            contentDescription = null,
            modifier = Modifier.height(14.dp),
            tint = if (isOnToday) palette.textSec else palette.accent,
        )
        Text(
            text = stringResource(R.string.calendar_nav_today),
            color = if (isOnToday) palette.textSec else palette.accent,
            style = WBTypography.wbBodySm,
        )
    }
}

/**
 * Draws a pill showing the label of the current hour preset that opens a dropdown of the four
 * presets. Selecting one reports it through onSelectPreset and closes the menu.
 */
@Composable
private fun HoursPill(
    currentPreset: HourPreset,
    onSelectPreset: (HourPreset) -> Unit,
) {
    val palette = LocalWBPalette.current
    // The expanded flag is local UI state, so a new composition of this pill always starts closed.
    var showMenu by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(7.dp)

    // Wrapping the pill and the DropdownMenu in one Box anchors the menu to the pill's position.
    Box(modifier = Modifier) {
        // The whole bordered pill is the click target, and a tap only opens the menu. The preset
        // changes only from a menu item.
        Row(
            modifier = Modifier
                .clip(shape)
                .border(1.dp, palette.border, shape)
                .clickable { showMenu = true }
                .padding(horizontal = 10.dp, vertical = 6.dp)
                .testTag("calendar.toolbar.hours_pill"),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.Schedule,
                contentDescription = null,
                modifier = Modifier.height(13.dp),
                tint = palette.textSec,
            )
            // The label goes through hoursLabelRes, which must map each preset to the same string
            // used for its entry in the list below.
            Text(
                text = stringResource(hoursLabelRes(currentPreset)),
                color = palette.textSec,
                style = WBTypography.wbBodySm,
            )
            Icon(
                imageVector = Icons.Filled.ExpandMore,
                contentDescription = null,
                modifier = Modifier.height(12.dp),
                tint = palette.textMuted,
            )
        }

        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
        ) {
            // This list fixes the menu order and each entry's label and test tag. Each Triple is
            // destructured into preset, label resource and tag for PresetItem.
            listOf(
                Triple(HourPreset.WORKING_HOURS, R.string.calendar_hours_working, "calendar.view_menu.hours.working"),
                Triple(HourPreset.FULL_DAY, R.string.calendar_hours_all, "calendar.view_menu.hours.all"),
                Triple(HourPreset.MORNING, R.string.calendar_hours_morning, "calendar.view_menu.hours.morning"),
                Triple(HourPreset.AFTERNOON, R.string.calendar_hours_evening, "calendar.view_menu.hours.evening"),
            ).forEach { (preset, labelRes, testTag) ->
                PresetItem(
                    preset = preset,
                    labelRes = labelRes,
                    currentPreset = currentPreset,
                    testTag = testTag,
                    onClick = { selected ->
                        onSelectPreset(selected)
                        showMenu = false
                    },
                )
            }
        }
    }
}

/**
 * This when is an expression with no else branch, so it must cover every HourPreset value. Adding
 * a preset will not compile until a label is mapped here.
 */
private fun hoursLabelRes(preset: HourPreset): Int =
    when (preset) {
        HourPreset.WORKING_HOURS -> R.string.calendar_hours_working
        HourPreset.FULL_DAY -> R.string.calendar_hours_all
        HourPreset.MORNING -> R.string.calendar_hours_morning
        HourPreset.AFTERNOON -> R.string.calendar_hours_evening
    }

/** Menu toggling the planning panel mode and the target-only filter. */
@Composable
private fun VisibleItemsMenu(
    menu: CalendarPlanningMenu,
    selection: CalendarPlanningSelection,
    onTogglePlanningCompanies: () -> Unit,
    onTogglePlanningClients: () -> Unit,
    onTogglePlanningTargetOnly: () -> Unit,
) {
    // Same layout as the other dropdowns: a remembered expanded flag, an anchor Box, and items
    // that call their callback and then close.
    val palette = LocalWBPalette.current
    var showMenu by remember { mutableStateOf(false) }
    // The description is resolved outside the semantics block for the same reason as in the
    // toolbar.
    val menuDescription = stringResource(R.string.calendar_visible_items_menu)

    Box(modifier = Modifier) {
        IconButton(
            onClick = { showMenu = true },
            modifier = Modifier
                .testTag("calendar.toolbar.visible_items_button")
                .semantics { contentDescription = menuDescription },
        ) {
            Icon(Icons.Filled.ViewSidebar, contentDescription = null, tint = palette.text)
        }

        // The menu is only composed when at least one flag is true, so it always has at least one
        // item.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
        ) {
            // The companies and clients entries are checked by comparing the single selection.mode
            // against different values, so at most one of them shows a check.
            if (menu.planningCompaniesAvailable) {
                PlanningItem(
                    labelRes = R.string.calendar_visible_items_planning_companies,
                    checked = selection.mode == PlanningPanelMode.COMPANIES,
                    testTag = "calendar.view_menu.items.planning_companies",
                    onClick = {
                        onTogglePlanningCompanies()
                        showMenu = false
                    },
                )
            }
            if (menu.planningClientsAvailable) {
                PlanningItem(
                    labelRes = R.string.calendar_visible_items_planning_clients,
                    checked = selection.mode == PlanningPanelMode.CLIENTS,
                    testTag = "calendar.view_menu.items.planning_clients",
                    onClick = {
                        onTogglePlanningClients()
                        showMenu = false
                    },
                )
            }
            // Target-only is checked from its own boolean, independent of the mode, so it can be
            // checked alongside either planning entry.
            if (menu.targetOnlyAvailable) {
                PlanningItem(
                    labelRes = R.string.calendar_visible_items_target_only,
                    checked = selection.targetOnly,
                    testTag = "calendar.view_menu.items.target_only",
                    onClick = {
                        onTogglePlanningTargetOnly()
                        showMenu = false
                    },
                )
            }
        }
    }
}

/**
 * Draws one planning menu row with an accent check when checked. testTagsAsResourceId is enabled
 * on these rows so their test tags are exposed as resource ids to external UI tooling.
 */
@Composable
private fun PlanningItem(
    labelRes: Int,
    checked: Boolean,
    testTag: String,
    onClick: () -> Unit,
) {
    val palette = LocalWBPalette.current

    DropdownMenuItem(
        text = {
            Text(
                text = stringResource(labelRes),
                color = palette.text,
            )
        },
        onClick = onClick,
        modifier = Modifier.testTag(testTag).semantics { testTagsAsResourceId = true },
        leadingIcon = {
            if (checked) {
                // When unchecked, the leading icon slot is left empty rather than filled with a
                // placeholder.
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    tint = palette.accent,
                )
            }
        },
    )
}

/** Period views the segment doesn't cover: work week and month. */
@Composable
private fun OverflowMenu(
    currentView: CalendarView,
    onSelectView: (CalendarView) -> Unit,
) {
    val palette = LocalWBPalette.current
    var showMenu by remember { mutableStateOf(false) }

    Box(modifier = Modifier) {
        // This button gets a test tag but no semantics description, unlike prev, next and the
        // planning button.
        IconButton(
            onClick = { showMenu = true },
            modifier = Modifier.testTag("calendar.toolbar.overflow_button"),
        ) {
            Icon(Icons.Filled.MoreHoriz, contentDescription = null, tint = palette.text)
        }

        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
        ) {
            // Each PeriodItem passes its own view back, so the shared lambda pattern needs no
            // branching.
            PeriodItem(
                view = CalendarView.WORK_WEEK,
                labelRes = R.string.calendar_view_workweek,
                currentView = currentView,
                testTag = "calendar.view_menu.period.workweek",
                onClick = { selected ->
                    onSelectView(selected)
                    showMenu = false
                },
            )
            HorizontalDivider()
            PeriodItem(
                view = CalendarView.MONTH,
                labelRes = R.string.calendar_view_month,
                currentView = currentView,
                testTag = "calendar.view_menu.period.month",
                onClick = { selected ->
                    onSelectView(selected)
                    showMenu = false
                },
            )
        }
    }
}

/**
 * Draws one period menu row. A click passes this row's view to onClick, and the leading check is
 * shown only when currentView equals that view.
 */
@Composable
private fun PeriodItem(
    view: CalendarView,
    labelRes: Int,
    currentView: CalendarView,
    testTag: String,
    onClick: (CalendarView) -> Unit,
) {
    val palette = LocalWBPalette.current

    DropdownMenuItem(
        text = {
            Text(
                text = stringResource(labelRes),
                color = palette.text,
            )
        },
        onClick = { onClick(view) },
        modifier = Modifier.testTag(testTag),
        leadingIcon = {
            if (currentView == view) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    tint = palette.accent,
                )
            }
        },
    )
}

/**
 * Draws one hour preset row, in the same pattern as PeriodItem. A click passes this row's preset
 * to onClick, and the check appears only when it equals currentPreset.
 */
@Composable
private fun PresetItem(
    preset: HourPreset,
    labelRes: Int,
    currentPreset: HourPreset,
    testTag: String,
    onClick: (HourPreset) -> Unit,
) {
    val palette = LocalWBPalette.current

    DropdownMenuItem(
        text = {
            Text(
                text = stringResource(labelRes),
                color = palette.text,
            )
        },
        onClick = { onClick(preset) },
        modifier = Modifier.testTag(testTag),
        leadingIcon = {
            if (currentPreset == preset) {
                // Because the check is derived from currentPreset, it moves only after the caller
                // passes the newly selected preset back in.
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    tint = palette.accent,
                )
            }
        },
    )
}
