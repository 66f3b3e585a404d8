/*
 * Gathers behind one interface the getters the main shell uses to get its dependencies: app
 * configuration, list settings storage, filter values, the sync client and its stage stream,
 * support reporting and bundle building, and the factories for the filter, column, sort and
 * reference-option editor view models. Each method returns a single dependency.
 */
package ru.taldaza.features.main

import ru.taldaza.core.reporting.SupportReporterAction
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.filter.FilterValueStore
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.features.editors.columns.ColumnsEditorViewModel
import ru.taldaza.features.editors.filters.FiltersEditorViewModel
import ru.taldaza.features.editors.filters.RefOptionPickerViewModel
import ru.taldaza.features.editors.sort.SortEditorViewModel
import ru.taldaza.features.sync.SyncStageStreamProvider
import ru.taldaza.supportreport.BundleBuilder
import ru.taldaza.supportreport.SupportReporting

internal interface MainShellEntryPoint {
    fun appConfigProvider(): AppConfigProvider
    /**
     * May return null, so callers must cope with having no settings profile provider.
     */
    fun settingsProfileProvider(): SettingsProfileProvider?
    fun listConfigRepository(): ListConfigRepository
    fun filterValueStore(): FilterValueStore
    fun syncClient(): SyncClient
    fun syncStageStreamProvider(): SyncStageStreamProvider
    fun supportReporting(): SupportReporting
    /**
     * Nullable like settingsProfileProvider, so callers must check it before use.
     */
    fun supportModeStore(): SupportModeStore?
    fun supportReporterAction(): SupportReporterAction?
    fun bundleBuilder(): BundleBuilder
    fun filtersEditorViewModelFactory(): FiltersEditorViewModel.Factory
    fun columnsEditorViewModelFactory(): ColumnsEditorViewModel.Factory
    fun sortEditorViewModelFactory(): SortEditorViewModel.Factory
    fun refOptionPickerViewModelFactory(): RefOptionPickerViewModel.Factory
}
