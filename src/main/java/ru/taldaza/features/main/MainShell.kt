/*
 * Builds the signed-in screen around a Hilt entry point resolved once from the application. Sync
 * progress, stage events and support-report events are collected into local Compose state, which
 * the banners, the list screens and the settings tab then read. The selected tab picks the body.
 * Creating or selecting contacts and companies rebuilds their preview and card view models through
 * assisted factories. Editor modals, the sync screen, the support screen and the report screens
 * are composed after the main column in one Box, so later ones are drawn on top of earlier ones.
 */
package ru.taldaza.features.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.taldaza.core.debug.DebugProfileOverride
import ru.taldaza.core.generated.A11yId
import ru.taldaza.core.reporting.NoopSupportReporterAction
import ru.taldaza.domain.AppTab
import ru.taldaza.domain.SyncPhase
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.SyncSnapshot
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.features.changes.ChangeRequestListScreen
import ru.taldaza.features.changes.ChangeRequestListViewModel
import ru.taldaza.features.clients.ClientsListScreen
import ru.taldaza.features.clients.ClientsListViewModel
import ru.taldaza.features.companies.CompaniesListScreen
import ru.taldaza.features.companies.CompaniesListViewModel
import ru.taldaza.features.companies.CompanyCardEntryPoint
import ru.taldaza.features.companies.CompanyCardMode
import ru.taldaza.features.contacts.ContactCardEntryPoint
import ru.taldaza.features.contacts.ContactCardMode
import ru.taldaza.features.contacts.ContactPreviewEntryPoint
import ru.taldaza.features.contacts.ContactsListScreen
import ru.taldaza.features.contacts.ContactsListViewModel
import ru.taldaza.features.editors.columns.ColumnsEditorScreen
import ru.taldaza.features.editors.filters.FiltersEditorScreen
import ru.taldaza.features.editors.sort.SortEditorScreen
import ru.taldaza.features.settings.SettingsScreen
import ru.taldaza.features.settings.SettingsViewModel
import ru.taldaza.features.settings.SupportScreen
import ru.taldaza.features.settings.SupportViewModel
import ru.taldaza.features.sync.SyncScreen
import ru.taldaza.features.sync.SyncScreenMode
import ru.taldaza.features.sync.SyncScreenViewModel
import ru.taldaza.supportreport.EmailFallbackAlert
import ru.taldaza.supportreport.ErrorScreen
import ru.taldaza.supportreport.ErrorScreenStrings
import ru.taldaza.supportreport.ErrorScreenViewModel
import ru.taldaza.supportreport.SupportReportEvent
import ru.taldaza.supportreport.SupportReporting
import ru.taldaza.supportreport.ThankYouScreen
import ru.taldaza.supportreport.ThankYouScreenStrings
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * Main shell after login: the tab bar (tabs enabled by the app config), the tab bodies, the sync
 * failure / support-mode banners, the sync screen, the list editor modals and the support
 * report screens (error → thank-you) fed by [SupportReporting.events].
 */
@Composable
fun MainShell(
    modifier: Modifier,
    onLogout: () -> Unit,
    errorStrings: ErrorScreenStrings,
    thankYouStrings: ThankYouScreenStrings,
    presentationsContent: @Composable () -> Unit,
    calendarContent: @Composable () -> Unit,
    onPlanningVisibilityChange: (Boolean) -> Unit,
    calendarCardOverlay: @Composable () -> Unit,
    postponedOverlay: @Composable () -> Unit,
    immersive: Boolean,
    companyQuizHost: @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit,
    companyPharmacyDynamicsHost: @Composable (Long, String, () -> Unit, Modifier) -> Unit,
    contactPreviewQuizHost: @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit,
    activityCardHost: @Composable (Long, () -> Unit) -> Unit,
    onSupportRestart: () -> Unit,
) {
    val context = LocalContext.current
    // Without a key, the entry point is resolved once and kept for as long as the shell stays in
    // composition. The effects below key on it, so each of them also runs once.
    val entryPoint = remember {
        EntryPointAccessors.fromApplication(context.applicationContext, MainShellEntryPoint::class.java)
    }
    val rootVm = hiltViewModel<RootViewModel>()
    val palette = LocalWBPalette.current
    val scope = rememberCoroutineScope()
    // The app config is read on every recomposition. The tab list is recomputed only when this
    // returns a different instance.
    val appConfig = entryPoint.appConfigProvider()
    // The profile changes when a sync brings the server's settings: observe it.
    val profile = entryPoint.settingsProfileProvider()?.let { provider ->
        remember(provider) { provider.observe() }.collectAsState(provider.profile).value
    }

    // Sync state shared by the lists, the banner and the settings row.
    val syncProgress = remember { mutableStateOf(SyncProgress(SyncPhase.Idle, 0, 0)) }
    // These MutableState holders are passed to the collectors, which write them from the flow.
    // Reads of .value in the shell then trigger recomposition.
    val syncFailureBannerVisible = remember { mutableStateOf(false) }
    val lastSync = remember { mutableStateOf<SyncSnapshot?>(null) }
    val presenterRunning = remember { mutableStateOf(false) }
    LaunchedEffect(entryPoint) {
        // The last sync snapshot is loaded before progress collection starts, so the settings row
        // has a date even before the first progress event.
        lastSync.value = entryPoint.syncClient().lastSync()
        entryPoint.syncClient().progress.collect(
            SyncProgressCollector(entryPoint.syncClient(), syncProgress, syncFailureBannerVisible, lastSync),
        )
    }
    LaunchedEffect(entryPoint) {
        // If the stage stream is null nothing is collected, and presenterRunning keeps its initial
        // false.
        entryPoint.syncStageStreamProvider().stream()?.collect(SyncStageEventCollector(presenterRunning))
    }
    // A sync runs from its first phase until it finishes or fails.
    val isSyncing = syncProgress.value.phase.let {
        // For example, Idle, Finished and Failed all give false; every other phase counts as a
        // running sync.
        it != SyncPhase.Idle && it != SyncPhase.Finished && it != SyncPhase.Failed
    }

    // Support report flow: OpenReport → error screen → thank-you screen.
    var reportEvent by remember { mutableStateOf<SupportReportEvent.OpenReport?>(null) }
    var thankYouReportId by remember { mutableStateOf<String?>(null) }
    // Events other than OpenReport are ignored. A newer OpenReport replaces an older one that is
    // still showing.
    LaunchedEffect(entryPoint) {
        entryPoint.supportReporting().events.collect { event ->
            if (event is SupportReportEvent.OpenReport) reportEvent = event
        }
    }

    val tabs = remember(appConfig) { shellTabs(appConfig.tabsEnabled) }
    var selected by rememberSaveable { mutableStateOf(CalendarRouteTab.CALENDAR) }
    // Calendar, presentations and changes are always added, so the list is never empty and first()
    // has a tab to return. The fallback matters when a restored selection, such as settings, is no
    // longer enabled by the config.
    if (selected !in tabs.map { it.first }) selected = tabs.first().first
    var showSyncScreen by remember { mutableStateOf(false) }
    var showSupport by remember { mutableStateOf(false) }
    // One settings view model per signed-in session (a logout leaves the activity's own one on the old login).
    val settingsVmKey = rememberSaveable { java.util.UUID.randomUUID().toString() }
    var modal by remember { mutableStateOf<MainShellModal?>(null) }
    val showInitialSyncGate by rootVm.showInitialSyncGate.collectAsStateWithLifecycle()
    // The effect reruns on every tab change and on first composition, reporting true only while
    // the calendar tab is selected.
    LaunchedEffect(selected) { onPlanningVisibilityChange(selected == CalendarRouteTab.CALENDAR) }

    val newClientsOverride by DebugProfileOverride.newClientsMode.collectAsState()
    // A non-null debug override wins. Otherwise the profile's newClients flag decides, and a
    // missing profile or section counts as false.
    val contactsMode = ClientsTabMode.isContactsMode(
        newClientsOverride ?: (profile?.clientCard?.sections?.newClients ?: false),
    )

    // The editors are opened from the lists with what each list has stored for its columns,
    // sort keys and filters.
    fun openColumns(list: ListName) = scope.launch {
        modal = MainShellModal.Columns(list, entryPoint.listConfigRepository().loadColumns(list))
    }
    fun openSort(fields: ListName, sorting: ListName) = scope.launch {
        // Sort uses two lists: the fields list supplies the columns, of which only shown and
        // sortable ones are offered, and the sorting list supplies the stored and default sort
        // keys.
        val repo = entryPoint.listConfigRepository()
        modal = MainShellModal.Sort(
            sorting,
            repo.loadColumns(fields).filter { it.isShown && it.isSortable },
            repo.loadSort(sorting),
            repo.loadSortDefaults(sorting),
        )
    }
    fun openFilters(list: ListName) = scope.launch {
        modal = MainShellModal.Filters(
            list,
            entryPoint.filterValueStore().load(list),
            entryPoint.listConfigRepository().loadFilterRows(list),
        )
    }
    // Both callbacks are shared by every list screen, so the badge and pull-to-refresh behave the
    // same on each tab.
    val onSyncBadgeTap: () -> Unit = { showSyncScreen = true }
    val onRefresh: () -> Unit = { rootVm.triggerSync() }

    Box(modifier = modifier.fillMaxSize().background(palette.bgPage)) {
        Column(Modifier.fillMaxSize()) {
            val modeStore = entryPoint.supportModeStore()
            // The support-mode store may be absent. When present, its active flag is checked on
            // each recomposition of this column.
            if (modeStore != null && modeStore.isActive()) SupportModeBanner(modeStore.getReportId())
            if (syncFailureBannerVisible.value) SyncFailureBanner(onOpen = { showSyncScreen = true })
            // The body takes all the height left between the banners and the tab bar.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                when (selected) {
                    CalendarRouteTab.CLIENTS ->
                        if (contactsMode) {
                            // The preview and card of the selected contact, or the card of a contact being created
                            // (its entry becomes the selection once it is saved; choosing another entry leaves it).
                            val contactsVm = hiltViewModel<ContactsListViewModel>()
                            val selectedEntry by contactsVm.selectedEntryId.collectAsStateWithLifecycle()
                            var creatingContact by remember(selectedEntry) { mutableStateOf(false) }
                            // The preview view model is created by an assisted factory for the
                            // selected entry and rebuilt whenever the entry changes. It is null
                            // when nothing is selected.
                            val contactPreviewVm = remember(selectedEntry) {
                                selectedEntry?.let {
                                    EntryPointAccessors
                                        .fromApplication(
                                            context.applicationContext,
                                            ContactPreviewEntryPoint::class.java,
                                        )
                                        .contactPreviewViewModelFactory()
                                        .create(it)
                                }
                            }
                            // While creating, the card gets CREATE mode with no id. Otherwise it
                            // gets VIEW mode for the selected entry, or is null when there is no
                            // selection.
                            val contactCardVm = remember(selectedEntry, creatingContact) {
                                val factory = EntryPointAccessors
                                    .fromApplication(context.applicationContext, ContactCardEntryPoint::class.java)
                                    .contactCardViewModelFactory()
                                if (creatingContact) {
                                    factory.create(ContactCardMode.CREATE, null)
                                } else {
                                    selectedEntry?.let { factory.create(ContactCardMode.VIEW, it) }
                                }
                            }
                            // A created contact becomes the selection once its card has saved it.
                            LaunchedEffect(contactCardVm) {
                                // The effect restarts whenever a new card view model is built, but
                                // it acts only on the creating one. It suspends until that card
                                // reports VIEW mode with an id, then ends creation and selects the
                                // new entry.
                                if (creatingContact && contactCardVm != null) {
                                    val created = contactCardVm.state.first {
                                        it.mode == ContactCardMode.VIEW && it.entryId != null
                                    }
                                    creatingContact = false
                                    contactsVm.onSelect(created.entryId!!)
                                }
                            }
                            ContactsListScreen(
                                vm = contactsVm,
                                contactPreviewVm = contactPreviewVm,
                                contactCardVm = contactCardVm,
                                // The server profile can take away adding contacts.
                                onCreateContact = if (profile?.clientCard?.actions?.addDisabled == true) {
                                    null
                                } else {
                                    { creatingContact = true }
                                },
                                onColumnsRequested = { openColumns(ListName.CLIENTS_FIELDS) },
                                onSortRequested = { openSort(ListName.CLIENTS_FIELDS, ListName.CLIENTS_SORTING) },
                                onFiltersRequested = { openFilters(ListName.CLIENTS_FILTER) },
                                contactQuizHost = contactPreviewQuizHost,
                                contactActivityHost = activityCardHost,
                                syncProgress = syncProgress.value,
                                onSyncBadgeTap = onSyncBadgeTap,
                                isSyncing = isSyncing,
                                onRefreshRequested = onRefresh,
                                presenterPhaseActive = presenterRunning.value,
                            )
                        } else {
                            // The older clients screen gets no preview, card or create callback.
                            ClientsListScreen(
                                vm = hiltViewModel<ClientsListViewModel>(),
                                onColumnsRequested = { openColumns(ListName.CLIENTS_FIELDS) },
                                onSortRequested = { openSort(ListName.CLIENTS_FIELDS, ListName.CLIENTS_SORTING) },
                                onFiltersRequested = { openFilters(ListName.CLIENTS_FILTER) },
                                syncProgress = syncProgress.value,
                                onSyncBadgeTap = onSyncBadgeTap,
                                isSyncing = isSyncing,
                                onRefreshRequested = onRefresh,
                                presenterPhaseActive = presenterRunning.value,
                            )
                        }
                    CalendarRouteTab.COMPANIES -> {
                        // The card pane shows the selected company, or a new one while creating.
                        val companiesVm = hiltViewModel<CompaniesListViewModel>()
                        val selectedCompany by companiesVm.selectedCompanyID.collectAsStateWithLifecycle()
                        var creatingCompany by remember(selectedCompany) { mutableStateOf(false) }
                        // Keyed on both values, a tap on create builds a CREATE card, and choosing
                        // another company resets creation and builds a VIEW card for it.
                        val companyCardVm = remember(selectedCompany, creatingCompany) {
                            val factory = EntryPointAccessors
                                .fromApplication(context.applicationContext, CompanyCardEntryPoint::class.java)
                                .companyCardViewModelFactory()
                            if (creatingCompany) factory.create(CompanyCardMode.CREATE, null)
                            else selectedCompany?.let { factory.create(CompanyCardMode.VIEW, it) }
                        }
                        CompaniesListScreen(
                            vm = companiesVm,
                            onColumnsRequested = { openColumns(ListName.COMPANIES_FIELDS) },
                            onSortRequested = { openSort(ListName.COMPANIES_FIELDS, ListName.COMPANIES_SORTING) },
                            onFiltersRequested = { openFilters(ListName.COMPANIES_FILTER) },
                            isSyncing = isSyncing,
                            onRefreshRequested = onRefresh,
                            syncProgress = syncProgress.value,
                            onSyncBadgeTap = onSyncBadgeTap,
                            presenterPhaseActive = presenterRunning.value,
                            companyQuizHost = companyQuizHost,
                            pharmacyDynamicsHost = { id, name, onClose, mod ->
                                companyPharmacyDynamicsHost(id, name ?: "", onClose, mod)
                            },
                            companyCardVM = companyCardVm,
                            // The server profile can take away adding companies.
                            onCreateCompany = if (profile?.companyCard?.actions?.addDisabled == true) {
                                null
                            } else {
                                { creatingCompany = true }
                            },
                        )
                    }
                    CalendarRouteTab.CALENDAR -> calendarContent()
                    CalendarRouteTab.PRESENTATIONS -> presentationsContent()
                    CalendarRouteTab.CHANGES -> ChangeRequestListScreen(hiltViewModel<ChangeRequestListViewModel>())
                    CalendarRouteTab.SETTINGS -> {
                        // The same key is used by the support overlay below, so both places reach
                        // the same settings view model instance.
                        val settingsVm = hiltViewModel<SettingsViewModel>(key = settingsVmKey)
                        val settingsState by settingsVm.state.collectAsStateWithLifecycle()
                        // The flag is raised from state during composition and is never cleared
                        // here. Only the support screen's close clears it and tells the view
                        // model.
                        if (settingsState.showSupport) showSupport = true
                        SettingsScreen(
                            vm = settingsVm,
                            onResetCompleted = onLogout,
                            supportReporterAction = entryPoint.supportReporterAction() ?: NoopSupportReporterAction,
                            lastSyncDate = lastSync.value?.date,
                            lastSyncFailed = syncFailureBannerVisible.value,
                            onOpenSyncScreen = { showSyncScreen = true },
                        )
                    }
                }
                // The calendar card overlay is drawn inside the body Box, above the calendar
                // content but under the tab bar.
                if (selected == CalendarRouteTab.CALENDAR) calendarCardOverlay()
            }
            // In immersive mode the tab bar is dropped and the body gets its height.
            if (!immersive) {
                TabBar(tabs, selected) { selected = it }
            }
        }

        postponedOverlay()

        // The initial-sync gate takes precedence over the section mode. Closing clears the local
        // flag and dismisses the gate in one step.
        if (showSyncScreen || showInitialSyncGate) {
            SyncScreen(
                vm = hiltViewModel<SyncScreenViewModel>(),
                mode = if (showInitialSyncGate) SyncScreenMode.Initial else SyncScreenMode.Section,
                onClose = {
                    showSyncScreen = false
                    rootVm.dismissInitialSyncGate()
                },
                modifier = Modifier.fillMaxSize(),
            )
        }

        when (val m = modal) {
            is MainShellModal.Columns -> {
                // Each editor view model is remembered per modal value, so every new open builds a
                // fresh editor from freshly loaded data. Dismissing clears the modal, which
                // disposes the editor.
                val vm = remember(m) { entryPoint.columnsEditorViewModelFactory().create(m.listName, m.initialColumns) }
                ColumnsEditorScreen(vm, onDismiss = { modal = null })
            }
            is MainShellModal.Sort -> {
                val vm = remember(m) {
                    entryPoint.sortEditorViewModelFactory().create(
                        m.listName,
                        m.sortableVisible,
                        m.existing,
                        m.defaults,
                    )
                }
                SortEditorScreen(vm, onDismiss = { modal = null })
            }
            is MainShellModal.Filters -> {
                val vm = remember(m) {
                    entryPoint.filtersEditorViewModelFactory().create(m.listName, m.initialFilters, m.rowSpecs)
                }
                FiltersEditorScreen(vm, entryPoint.refOptionPickerViewModelFactory(), onDismiss = { modal = null })
            }
            null -> Unit
        }

        if (showSupport) {
            // The support screen covers the whole shell and is drawn above the modals.
            val settingsVm = hiltViewModel<SettingsViewModel>(key = settingsVmKey)
            SupportScreen(
                vm = hiltViewModel<SupportViewModel>(),
                onRestart = onSupportRestart,
                onClose = {
                    showSupport = false
                    settingsVm.dismissSupport()
                },
                modifier = Modifier.fillMaxSize(),
            )
        }

        val event = reportEvent
        val reportId = thankYouReportId
        // The thank-you screen has priority. Once a send succeeds, the callback clears the event
        // and stores the report id, which switches from the error screen to the thank-you screen.
        if (reportId != null) {
            ThankYouScreen(thankYouStrings, reportId, onDismiss = { thankYouReportId = null })
        } else if (event != null) {
            // The error view model is remembered per event, so a new OpenReport starts a fresh
            // report for its category.
            val errorVm = remember(event) {
                ErrorScreenViewModel(
                    event.category,
                    entryPoint.supportReporting(),
                    entryPoint.bundleBuilder(),
                    appConfig,
                    onSendSuccess = { id ->
                        reportEvent = null
                        thankYouReportId = id
                    },
                )
            }
            val errorState by errorVm.state.collectAsStateWithLifecycle()
            // The Dismissing state clears the event during composition, which removes the error
            // screen on the next pass.
            if (errorState == ErrorScreenViewModel.State.Dismissing) {
                reportEvent = null
            } else {
                ErrorScreen(errorVm, errorStrings)
                // From the second failed send on, the report is offered by e-mail.
                if (errorState == ErrorScreenViewModel.State.EmailFallbackOffered) {
                    EmailFallbackAlert(errorVm)
                }
            }
        }
    }
}

/** The shell's tabs in bar order; clients, companies and settings only when the app config enables them. */
private fun shellTabs(enabled: Set<AppTab>): List<Pair<CalendarRouteTab, TabSpec>> = buildList {
    // Calendar, presentations and changes are added unconditionally; only clients, companies and
    // settings depend on the enabled set.
    if (AppTab.CLIENTS in enabled) {
        add(CalendarRouteTab.CLIENTS to TabSpec(R.string.app_tab_clients, A11yId.Main.Tab.clients, Icons.Filled.Person))
    }
    if (AppTab.COMPANIES in enabled) {
        add(
            CalendarRouteTab.COMPANIES to
                TabSpec(R.string.app_tab_companies, A11yId.Main.Tab.companies, Icons.Filled.Business),
        )
    }
    add(
        CalendarRouteTab.CALENDAR to
            TabSpec(R.string.app_tab_calendar, A11yId.Main.Tab.calendar, Icons.Filled.DateRange),
    )
    add(
        CalendarRouteTab.PRESENTATIONS to
            TabSpec(R.string.app_tab_presentations, A11yId.Main.Tab.presentations, Icons.Filled.PlayArrow),
    )
    add(CalendarRouteTab.CHANGES to TabSpec(R.string.app_tab_changes, A11yId.Main.Tab.changes, Icons.Filled.Edit))
    if (AppTab.SETTINGS in enabled) {
        add(
            CalendarRouteTab.SETTINGS to
                TabSpec(R.string.app_tab_settings, A11yId.Main.Tab.settings, Icons.Filled.Settings),
        )
    }
}.sortedBy { it.first.routeIndex }

@Composable
private fun TabBar(
    tabs: List<Pair<CalendarRouteTab, TabSpec>>,
    selected: CalendarRouteTab,
    onSelect: (CalendarRouteTab) -> Unit,
) {
    val palette = LocalWBPalette.current
    Row(
        modifier = Modifier.fillMaxWidth().background(palette.bgSurface).padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        tabs.forEach { (route, spec) ->
            val color = if (route == selected) palette.accent else palette.textSec
            Column(
                modifier = Modifier.clickable { onSelect(route) }.padding(horizontal = 12.dp).testTag(spec.testTag),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon has no content description because the title text under it already
                // names the tab.
                Icon(spec.icon, contentDescription = null, tint = color, modifier = Modifier.size(22.dp))
                Text(stringResource(spec.titleRes), style = WBTypography.wbCaptionSm, color = color)
            }
        }
    }
}
