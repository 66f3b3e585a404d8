/*
 * Renders the change request list as an adaptive list-detail layout, with filters, a counter and
 * search above the list and a detail pane beside it or in its place. The stateless screen takes
 * every value and callback as parameters, and the stateful overload collects them from the view
 * model, so all filter, sort and query state lives in the view model. Selection reaches the
 * navigator by two paths: the LaunchedEffect keyed on selectedId, and the tap handler in the list
 * pane. Dropdown open/closed flags are the only state held inside these composables.
 */
package ru.taldaza.features.changes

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.layout.AnimatedPane
import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.navigation.NavigableListDetailPaneScaffold
import androidx.compose.material3.adaptive.navigation.rememberListDetailPaneScaffoldNavigator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.launch
import ru.taldaza.domain.changerequest.CRRequestType
import ru.taldaza.domain.changerequest.CRStatusAggregate
import ru.taldaza.domain.changerequest.ChangeRequestSort
import ru.taldaza.uikit.components.EmptyState
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Экран листинга ChangeRequest. Master-detail раскладка на
 * ListDetailPaneScaffold: список/фильтры в list-панели, детали — в detail-панели.
 *
 * Тап по карточке — [onSelect] и переход в detail-панель; содержимое деталей
 * приходит как [detailState]: Loading → спиннер, Loaded → [ChangeRequestDetailPane],
 * Empty → плейсхолдер-подсказка.
 */
@Composable
fun ChangeRequestListScreen(
    uiState: ChangeRequestListUiState,
    selectedId: Long?,
    query: String,
    statusFilter: CRStatusAggregate?,
    typeFilter: CRRequestType?,
    companyTypeFilter: String?,
    sort: ChangeRequestSort,
    availableCompanyTypes: ImmutableList<String>,
    onQueryChange: (String) -> Unit,
    onStatusFilter: (CRStatusAggregate?) -> Unit,
    onTypeFilter: (CRRequestType?) -> Unit,
    onCompanyTypeFilter: (String?) -> Unit,
    onSort: (ChangeRequestSort) -> Unit,
    onSelect: (Long) -> Unit,
    onResetFilters: () -> Unit,
    modifier: Modifier = Modifier,
    detailState: ChangeRequestDetailState = ChangeRequestDetailState.Empty,
) {
    // The navigator's content key type is Long, the change request id, so a navigation target
    // carries the selected id.
    val navigator = rememberListDetailPaneScaffoldNavigator<Long>()
    // Both call sites of navigateTo run it in a coroutine. The tap handler below has no effect
    // scope of its own, so it launches from this composition-bound scope.
    val scope = rememberCoroutineScope()

    // При каждом новом selectedId явно переходим в Detail-панель. Если значение
    // не менялось, LaunchedEffect повторно не срабатывает.
    LaunchedEffect(selectedId) {
        // A null selection causes no navigation. Clearing the selection does not force the
        // scaffold back to the list pane.
        if (selectedId != null) {
            navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, selectedId)
        }
    }

    // The root test tag sits on a wrapping Box, not on the scaffold, so tests can find the screen
    // whatever layout the scaffold picks.
    Box(modifier = modifier.testTag("change_request_list.root")) {
        NavigableListDetailPaneScaffold(
            navigator = navigator,
            listPane = {
                AnimatedPane {
                    // This call wraps onSelect so that it also navigates directly. Tapping the
                    // already-selected row leaves selectedId unchanged, so the LaunchedEffect does
                    // not restart, and without this call the detail pane would not reopen. When
                    // the id does change, both paths ask for the same destination.
                    ChangeRequestMasterPane(
                        uiState = uiState,
                        selectedId = selectedId,
                        query = query,
                        statusFilter = statusFilter,
                        typeFilter = typeFilter,
                        companyTypeFilter = companyTypeFilter,
                        sort = sort,
                        availableCompanyTypes = availableCompanyTypes,
                        onQueryChange = onQueryChange,
                        onStatusFilter = onStatusFilter,
                        onTypeFilter = onTypeFilter,
                        onCompanyTypeFilter = onCompanyTypeFilter,
                        onSort = onSort,
                        onSelect = { id ->
                            onSelect(id)
                            scope.launch { navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, id) }
                        },
                        onResetFilters = onResetFilters,
                    )
                }
            },
            detailPane = {
                AnimatedPane {
                    // Detail content depends only on detailState, not on the navigator's content
                    // key. The key only decides which pane is shown, and the view model decides
                    // what the pane holds.
                    when (detailState) {
                        is ChangeRequestDetailState.Empty -> ChangeRequestDetailPlaceholder()
                        is ChangeRequestDetailState.Loading -> ChangeRequestDetailLoading()
                        is ChangeRequestDetailState.Loaded ->
                            ChangeRequestDetailPane(details = detailState.details)
                    }
                }
            },
        )
    }
}

/** Stateful wrapper: достаёт state из ViewModel'и и тянет его в stateless-версию. */
@Composable
fun ChangeRequestListScreen(
    vm: ChangeRequestListViewModel,
    modifier: Modifier = Modifier,
) {
    // Each flow is collected with lifecycle awareness: collection pauses while the lifecycle is
    // below STARTED and resumes afterwards. The delegated vals re-read the latest value on every
    // recomposition.
    val uiState by vm.uiState.collectAsStateWithLifecycle()
    val selectedId by vm.selectedId.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val statusFilter by vm.statusFilter.collectAsStateWithLifecycle()
    val typeFilter by vm.typeFilter.collectAsStateWithLifecycle()
    val companyTypeFilter by vm.companyTypeFilter.collectAsStateWithLifecycle()
    val sort by vm.sort.collectAsStateWithLifecycle()
    val availableCompanyTypes by vm.availableCompanyTypes.collectAsStateWithLifecycle()
    val detailState by vm.detailState.collectAsStateWithLifecycle()
    // The call passes view model members as function references, so the stateless screen never
    // sees the view model. The reset callback maps to resetFilters.
    ChangeRequestListScreen(
        uiState = uiState,
        selectedId = selectedId,
        query = query,
        statusFilter = statusFilter,
        typeFilter = typeFilter,
        companyTypeFilter = companyTypeFilter,
        sort = sort,
        availableCompanyTypes = availableCompanyTypes,
        onQueryChange = vm::onQueryChange,
        onStatusFilter = vm::onStatusFilter,
        onTypeFilter = vm::onTypeFilter,
        onCompanyTypeFilter = vm::onCompanyTypeFilter,
        onSort = vm::onSort,
        onSelect = vm::onSelect,
        onResetFilters = vm::resetFilters,
        modifier = modifier,
        detailState = detailState,
    )
}

/**
 * Builds the list pane from top to bottom: a header with title and counter, the search field, the
 * filter bar, a one-dp divider, then content chosen by uiState. All inputs come in as parameters
 * and all user actions go out as callbacks.
 */
@Composable
private fun ChangeRequestMasterPane(
    uiState: ChangeRequestListUiState,
    selectedId: Long?,
    query: String,
    statusFilter: CRStatusAggregate?,
    typeFilter: CRRequestType?,
    companyTypeFilter: String?,
    sort: ChangeRequestSort,
    availableCompanyTypes: ImmutableList<String>,
    onQueryChange: (String) -> Unit,
    onStatusFilter: (CRStatusAggregate?) -> Unit,
    onTypeFilter: (CRRequestType?) -> Unit,
    onCompanyTypeFilter: (String?) -> Unit,
    onSort: (ChangeRequestSort) -> Unit,
    onSelect: (Long) -> Unit,
    onResetFilters: () -> Unit,
) {
    // The palette is read from a composition local, so theme changes recompose these colours.
    val palette = LocalWBPalette.current

    // The column fills the whole pane, so each uiState branch below can fill the remaining height
    // with fillMaxSize.
    Column(Modifier.fillMaxSize().background(palette.bgSurface)) {
        // The header row uses asymmetric padding: a fixed 14 dp on top, and the spacing tokens on
        // the other sides.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = WBSpacing.md,
                    top = 14.dp,
                    end = WBSpacing.md,
                    bottom = WBSpacing.sm,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.changes_title),
                color = palette.text,
                style = WBTypography.wbHeadingSm,
                modifier = Modifier.testTag("change_request_list.title"),
            )
            // A weighted spacer takes all free width, which pushes the counter to the end edge of
            // the row.
            Spacer(Modifier.weight(1f))
            // CounterLabel emits nothing outside Ready, so during loading, empty or error the
            // header shows only the title.
            CounterLabel(uiState)
        }

        // The search field keeps no text of its own. It always shows query and forwards each edit
        // to onQueryChange, so typed text appears only after the caller feeds the new query back.
        SearchField(
            query = query,
            onQueryChange = onQueryChange,
            modifier =
                Modifier
                    .padding(horizontal = WBSpacing.md)
                    .padding(bottom = WBSpacing.sm),
        )

        // Filter values and sort are passed straight through. The bar only reports choices and
        // never applies them.
        ChangeRequestFilterBar(
            statusFilter = statusFilter,
            typeFilter = typeFilter,
            companyTypeFilter = companyTypeFilter,
            sort = sort,
            availableCompanyTypes = availableCompanyTypes,
            onStatusFilter = onStatusFilter,
            onTypeFilter = onTypeFilter,
            onCompanyTypeFilter = onCompanyTypeFilter,
            onSort = onSort,
            modifier =
                Modifier
                    .padding(horizontal = WBSpacing.md)
                    .padding(bottom = WBSpacing.sm),
        )

        // A one-dp box with a background draws the divider between the controls and the content.
        Box(Modifier.fillMaxWidth().height(1.dp).background(palette.borderSoft))

        // Only Ready shows rows. Empty hands its reason and the reset callback to
        // ChangeRequestEmptyStateUi, and Loading and Error centre a single element in the
        // remaining space.
        when (uiState) {
            is ChangeRequestListUiState.Loading ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The spinner is indeterminate; no progress value is passed.
                    CircularProgressIndicator(color = palette.accent)
                }

            is ChangeRequestListUiState.Ready ->
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Composite key (id + index): позиция в списке гарантирует
                    // уникальность ключа даже при дубликатах id.
                    itemsIndexed(uiState.items, key = { idx, item -> "${item.id}-$idx" }) { _, item ->
                        MasterChangeRequestRow(
                            item = item,
                            isSelected = item.id == selectedId,
                            onClick = { onSelect(item.id) },
                        )
                    }
                }

            is ChangeRequestListUiState.Empty ->
                ChangeRequestEmptyStateUi(reason = uiState.reason, onReset = onResetFilters)

            is ChangeRequestListUiState.Error ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The error branch shows a fixed string resource in the danger colour and
                    // offers no retry action.
                    Text(
                        text = stringResource(R.string.changes_empty_noData_title),
                        color = palette.danger,
                        style = WBTypography.wbBody,
                        modifier = Modifier.testTag("change_request_list.error"),
                    )
                }
        }
    }
}

/** Счётчик отфильтрованных заявок; показывается только в состоянии Ready. */
@Composable
private fun CounterLabel(uiState: ChangeRequestListUiState) {
    // The palette is read before the state check, even though it is used only in the Ready branch.
    val palette = LocalWBPalette.current
    // The smart cast to Ready gives access to filtered.
    if (uiState is ChangeRequestListUiState.Ready) {
        val context = LocalContext.current
        // getQuantityString receives filtered twice: the first copy picks the plural form under
        // the current locale's rules, the second fills the placeholder. With filtered = 3, the
        // form for 3 is chosen and 3 is inserted.
        val plural = context.resources.getQuantityString(
            R.plurals.changes_counter,
            uiState.filtered,
            uiState.filtered,
        )
        // The count text uses the secondary text colour and caption style, and a test tag for
        // checks on the count.
        Text(
            text = plural,
            color = palette.textSec,
            style = WBTypography.wbCaption,
            modifier = Modifier.testTag("change_request_list.count_badge"),
        )
    }
}

/**
 * Draws a 32 dp rounded search bar with a leading icon and a single-line text field. The value is
 * fully controlled by the query parameter.
 */
@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // Clip comes before background, so the fill takes the 8 dp rounded shape. Padding follows
    // background, so it insets the content rather than the fill.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(32.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(palette.bgSurfaceAlt)
                .padding(horizontal = 10.dp)
                .testTag("change_request_list.search_field"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative: its content description is null, so accessibility services skip
        // it.
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            tint = palette.textMuted,
            modifier = Modifier.width(14.dp),
        )
        Spacer(Modifier.width(WBSpacing.sm))
        // The field fills the rest of the row after icon and spacer. singleLine keeps it to one
        // line, so it fits the 32 dp height. No placeholder text is drawn when query is empty.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            singleLine = true,
            textStyle = WBTypography.wbBodySm.copy(color = palette.text),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Dropdown-фильтры ленты заявок: статус/тип/тип компании — в одной строке
 * равными колонками, под ними сортировка во всю ширину с SwapVert-иконкой.
 */
@Composable
private fun ChangeRequestFilterBar(
    statusFilter: CRStatusAggregate?,
    typeFilter: CRRequestType?,
    companyTypeFilter: String?,
    sort: ChangeRequestSort,
    availableCompanyTypes: ImmutableList<String>,
    onStatusFilter: (CRStatusAggregate?) -> Unit,
    onTypeFilter: (CRRequestType?) -> Unit,
    onCompanyTypeFilter: (String?) -> Unit,
    onSort: (ChangeRequestSort) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Пункт «Все» передаёт null — сброс соответствующего фильтра.
    val statusOptions = listOf(
        CRStatusAggregate.InProgress,
        CRStatusAggregate.Approved,
        CRStatusAggregate.Rejected,
        CRStatusAggregate.Draft,
    )
    // List order is menu order. The type menu shows Insert, Update, Delete, Attach after the All
    // item.
    val typeOptions = listOf(
        CRRequestType.Insert,
        CRRequestType.Update,
        CRRequestType.Delete,
        CRRequestType.Attach,
    )
    // Sort options are offered in this order. The sort menu has no All item, because sort is never
    // null.
    val sortOptions = listOf(
        ChangeRequestSort.NEW_FIRST,
        ChangeRequestSort.OLD_FIRST,
        ChangeRequestSort.BY_STATUS,
    )
    // One resolved string serves two roles: the first menu item, and the shown value when a filter
    // is null.
    val allLabel = stringResource(R.string.changes_filter_all)

    // The column stacks the filter row and the sort dropdown with small-token spacing between
    // them.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(WBSpacing.sm)) {
        // Every dropdown in this row gets weight 1f, so the row splits into equal columns: three
        // when company types exist, otherwise two wider ones.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The shown value is the label of the current status, or the All label when
            // statusFilter is null.
            FilterDropdown(
                title = stringResource(R.string.changes_filter_status),
                value = statusFilter?.let { ChangeRequestDisplayText.statusLabel(it) } ?: allLabel,
                testTag = "change_request_list.filter.status",
                modifier = Modifier.weight(1f),
            ) { dismiss ->
                DropdownMenuItem(
                    text = { Text(allLabel) },
                    onClick = {
                        onStatusFilter(null)
                        dismiss()
                    },
                )
                // Each item reports its option and then dismisses, so the menu closes after any
                // pick.
                statusOptions.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(ChangeRequestDisplayText.statusLabel(option)) },
                        onClick = {
                            onStatusFilter(option)
                            dismiss()
                        },
                    )
                }
            }
            // Same pattern as the status dropdown, with typeLabel mapping each CRRequestType to
            // text.
            FilterDropdown(
                title = stringResource(R.string.changes_filter_type),
                value = typeFilter?.let { ChangeRequestDisplayText.typeLabel(it) } ?: allLabel,
                testTag = "change_request_list.filter.type",
                modifier = Modifier.weight(1f),
            ) { dismiss ->
                DropdownMenuItem(
                    text = { Text(allLabel) },
                    onClick = {
                        onTypeFilter(null)
                        dismiss()
                    },
                )
                // Picking a type reports it through onTypeFilter and then closes the menu.
                typeOptions.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(ChangeRequestDisplayText.typeLabel(option)) },
                        onClick = {
                            onTypeFilter(option)
                            dismiss()
                        },
                    )
                }
            }
            // Тип компании рисуем только когда есть хотя бы один вариант
            // (иначе список пуст и фильтр бесполезен).
            if (availableCompanyTypes.isNotEmpty()) {
                // Company types are plain strings and are shown exactly as given, with no label
                // mapping. A selected value appears verbatim, or the All label when it is null.
                FilterDropdown(
                    title = stringResource(R.string.changes_filter_companyType),
                    value = companyTypeFilter ?: allLabel,
                    testTag = "change_request_list.filter.company_type",
                    modifier = Modifier.weight(1f),
                ) { dismiss ->
                    DropdownMenuItem(
                        text = { Text(allLabel) },
                        onClick = {
                            onCompanyTypeFilter(null)
                            dismiss()
                        },
                    )
                    // One item per available company type, in the list's order. Duplicates in the
                    // list would show duplicate items.
                    availableCompanyTypes.forEach { companyType ->
                        DropdownMenuItem(
                            text = { Text(companyType) },
                            onClick = {
                                onCompanyTypeFilter(companyType)
                                dismiss()
                            },
                        )
                    }
                }
            }
        }
        // The sort dropdown spans the full width and swaps the default arrow for the SwapVert
        // icon. Its value is always a concrete sort label.
        FilterDropdown(
            title = stringResource(R.string.changes_sort_title),
            value = ChangeRequestDisplayText.sortLabel(sort),
            testTag = "change_request_list.sort",
            modifier = Modifier.fillMaxWidth(),
            icon = Icons.Filled.SwapVert,
        ) { dismiss ->
            sortOptions.forEach { option ->
                DropdownMenuItem(
                    text = { Text(ChangeRequestDisplayText.sortLabel(option)) },
                    onClick = {
                        onSort(option)
                        dismiss()
                    },
                )
            }
        }
    }
}

/**
 * Кнопка-дропдаун фильтра ленты заявок: два текстовых ряда (название фильтра +
 * выбранное значение) в 38-dp кнопке с иконкой, открывающая DropdownMenu.
 */
@Composable
private fun FilterDropdown(
    title: String,
    value: String,
    testTag: String,
    modifier: Modifier = Modifier,
    icon: ImageVector = Icons.Filled.ArrowDropDown,
    menuContent: @Composable (dismiss: () -> Unit) -> Unit,
) {
    // Colours for the button, title, value and icon all come from the palette.
    val palette = LocalWBPalette.current
    // Open/closed state is held with remember, per dropdown instance. It survives recomposition
    // but not recreation of the composition.
    var expanded by remember { mutableStateOf(false) }

    // The Box is the menu's anchor, so the DropdownMenu opens relative to this button's bounds.
    Box(modifier = modifier) {
        // Clip comes before background and clickable, so both the fill and the ripple follow the
        // rounded shape. The test tag goes on the clickable row that tests tap.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(palette.bgSurfaceAlt)
                    .clickable { expanded = true }
                    .padding(horizontal = 8.dp)
                    .testTag(testTag),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted column takes all width except the icon's. The value ellipsizes at one
            // line, while the title is cut to one line without an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = palette.textMuted,
                    style = WBTypography.wbCaptionXs,
                    maxLines = 1,
                )
                Text(
                    text = value,
                    color = palette.text,
                    style = WBTypography.wbCaptionEmphasis,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The icon is again decorative, with a fixed 14 dp width.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = palette.textMuted,
                modifier = Modifier.width(14.dp),
            )
        }
        // The dismiss request closes the menu when the user taps outside or presses back.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The content receives a lambda that closes the menu. Each item must call it after its
            // callback, or the menu stays open.
            menuContent { expanded = false }
        }
    }
}

/** Плейсхолдер detail-панели, пока заявка не выбрана. */
@Composable
private fun ChangeRequestDetailPlaceholder() {
    // The placeholder fills the pane with the page background, which sets the empty detail pane
    // apart from the list surface.
    val palette = LocalWBPalette.current
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(palette.bgPage)
                .testTag("change_request_list.detail.empty"),
    ) {
        // EmptyState gets only an icon and a title here, with no action.
        EmptyState(
            icon = Icons.Filled.Inbox,
            title = stringResource(R.string.changes_detail_empty_title),
        )
    }
}

/**
 * Shows a centred spinner on the page background while detailState is Loading.
 */
@Composable
private fun ChangeRequestDetailLoading() {
    // Colours come from the same theme palette as the list pane.
    val palette = LocalWBPalette.current
    Box(
        modifier = Modifier.fillMaxSize().background(palette.bgPage),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner uses the accent colour, the same as the list pane's loading spinner.
        CircularProgressIndicator(color = palette.accent)
    }
}
