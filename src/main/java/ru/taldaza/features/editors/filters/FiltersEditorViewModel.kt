package ru.taldaza.features.editors.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.filter.FilterUIType
import ru.taldaza.domain.filter.FilterValueStore
import ru.taldaza.domain.reference.ReferenceOption
import ru.taldaza.domain.reference.ReferenceRepository
import ru.taldaza.domain.reference.ReferenceTable

/**
 * [ViewModel] редактора фильтров для `*(Filter)` списков.
 *
 * Семантика:
 *  - Черновик накапливается в [FiltersEditorState.drafts] и применяется
 *    ЦЕЛИКОМ по «Применить» (через [FilterValueStore.save]).
 *  - В сохранение идут только непустые фильтры — apply-фильтр
 *    берётся из [FiltersEditorState.nonEmptyFilters].
 *  - «Сбросить все фильтры» сохраняет строки/поля, очищает значения.
 *
 * Подгрузка селектных опций идёт ОДИН раз при init-е
 * через переданный [rowSpecs]: уникальный набор [ReferenceTable]'ов из
 * `rowSpecs.mapNotNull { it.refTable }` читается через [ReferenceRepository].
 * Опции сохраняются в [refOptions] под ключом таблицы.
 *
 * Assisted-factory позволяет открывать editor под любой `*(Filter)` список
 * со своими FilterRowSpec'ами — каждое открытие создаёт новый VM.
 */
class FiltersEditorViewModel @AssistedInject constructor(
    private val filterValueStore: FilterValueStore,
    private val referenceRepository: ReferenceRepository,
    @Assisted private val list: ListName,
    @Assisted private val initialFilters: List<Filter>,
    @Assisted private val rowSpecs: List<FilterRowSpec>,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(
            list: ListName,
            initialFilters: List<Filter>,
            rowSpecs: List<FilterRowSpec>,
        ): FiltersEditorViewModel
    }

    init {
        // Init blocks and property initializers run in declaration order, so an unsupported list
        // fails here with IllegalArgumentException before any state is built or any options are
        // loaded.
        require(list == ListName.CLIENTS_FILTER || list == ListName.COMPANIES_FILTER) {
            "FiltersEditorViewModel supports only *(Filter) ListNames, got=$list"
        }
    }

    /**
     * Built once and never replaced. hasChanges always compares against the filters the editor
     * opened with, even after reset or a successful apply.
     */
    private val originalState = makeInitialState(list, rowSpecs, initialFilters)

    private val _state = MutableStateFlow(originalState)
    val state: StateFlow<FiltersEditorState> = _state.asStateFlow()

    private val _refOptions = MutableStateFlow<Map<ReferenceTable, List<ReferenceOption>>>(emptyMap())

    /** Опции для каждой `refTable` из rowSpecs. */
    val refOptions: StateFlow<Map<ReferenceTable, List<ReferenceOption>>> = _refOptions.asStateFlow()

    /**
     * Ошибка последней попытки сохранения фильтров. `null` — ок (или ещё
     * не пытались). Очищается в самом начале каждой новой попытки —
     * `_applyError.value = null` ставится ДО `runCatching`.
     * `onComplete` вызывается ТОЛЬКО на success.
     */
    private val _applyError = MutableStateFlow<Throwable?>(null)
    val applyError: StateFlow<Throwable?> = _applyError.asStateFlow()

    /**
     * This block sits below _refOptions so that the property already exists when the load starts.
     */
    init {
        preloadRefOptions()
    }

    /**
     * Dirty-tracking: сравниваем текущие `drafts` с `initialized drafts` по `==`.
     * Используется для [canApply].
     */
    val hasChanges: Boolean
        get() = _state.value.drafts != originalState.drafts

    val canApply: Boolean
        get() = hasChanges

    val canReset: Boolean
        get() = !_state.value.allFiltersEmpty

    /** Очистка [applyError]. */
    fun clearApplyError() {
        _applyError.value = null
    }

    /** Однократно при создании VM: подгрузить опции для всех ref-таблиц из rowSpecs. */
    private fun preloadRefOptions() {
        // toSet means a table shared by several rows is loaded only once. If no row has a
        // refTable, no coroutine is launched and refOptions stays empty.
        val tables = rowSpecs.mapNotNull { it.refTable }.toSet()
        if (tables.isEmpty()) return
        viewModelScope.launch {
            val map = mutableMapOf<ReferenceTable, List<ReferenceOption>>()
            tables.forEach { t ->
                val opts = runCatching { referenceRepository.loadOptions(t) }.getOrDefault(emptyList())
                map[t] = opts
            }
            // Options are published once, after every table has been tried. Until then refOptions
            // is empty and the FromRef setters resolve nothing.
            _refOptions.value = map
        }
    }

    private fun mutateDraft(field: String, value: Filter) {
        // Любое изменение черновика сбрасывает ошибку предыдущего сохранения.
        _applyError.value = null
        // Map plus replaces the value under an existing key and keeps that key's position. A field
        // that is not in rowSpecs is appended at the end.
        _state.update { it.copy(drafts = it.drafts + (field to value)) }
    }

    /** STRING-строка. */
    fun setString(field: String, pattern: String) {
        mutateDraft(field, Filter.StringF(field, pattern))
    }

    /** NUMBER-диапазон. `null` = нет границы с этой стороны. */
    fun setNumberRange(field: String, from: Double?, to: Double?) {
        mutateDraft(field, Filter.NumberF(field, from, to))
    }

    /** SINGLE_SELECT — `null` = пусто. */
    fun setSingleSelect(field: String, value: String?) {
        mutateDraft(field, Filter.SingleSelect(field, value))
    }

    /** MULTI_SELECT. */
    fun setMultiSelect(field: String, values: Set<String>) {
        mutateDraft(field, Filter.MultiSelect(field, values))
    }

    /** DATE диапазон. `null` = открытая граница. */
    fun setDateRange(field: String, from: Long?, to: Long?) {
        mutateDraft(field, Filter.DateF(field, from, to))
    }

    /** SINGLE_SELECT_ID напрямую по FK. */
    fun setSingleSelectId(field: String, id: Long?) {
        mutateDraft(field, Filter.SingleSelectId(field, id))
    }

    /** MULTI_SELECT_ID напрямую по FK. */
    fun setMultiSelectId(field: String, ids: Set<Long>) {
        mutateDraft(field, Filter.MultiSelectId(field, ids))
    }

    /** MULTI_SELECT_ID из UI с доступом к [refOptions]: id → name → MultiSelect(field, names). */
    fun setMultiSelectFromRef(field: String, refTable: ReferenceTable, selectedIds: Set<Long>) {
        val options = _refOptions.value[refTable] ?: emptyList()
        // Select drafts store option names, not ids. An id missing from the loaded options is
        // dropped. For example, ids {1, 2} with only option 1 named "A" loaded gives
        // MultiSelect(field, {"A"}).
        val names = options.filter { it.id in selectedIds }.map { it.name }.toSet()
        mutateDraft(field, Filter.MultiSelect(field, names))
    }

    /** SINGLE_SELECT_ID из UI с доступом к [refOptions]: id → name → SingleSelect(field, name) / null. */
    fun setSingleSelectFromRef(field: String, refTable: ReferenceTable, selectedId: Long?) {
        if (selectedId == null) {
            mutateDraft(field, Filter.SingleSelect(field, null))
            return
        }
        val options = _refOptions.value[refTable] ?: emptyList()
        // An unknown id leaves the name as null, which is the same draft as clearing the
        // selection.
        val name = options.firstOrNull { it.id == selectedId }?.name
        mutateDraft(field, Filter.SingleSelect(field, name))
    }

    /** id опций [refTable], соответствующие текущему черновику поля [field]. */
    fun refIdsForDraft(field: String, refTable: ReferenceTable): Set<Long> {
        val options = _refOptions.value[refTable] ?: emptyList()
        // Name-based drafts map back to ids through the loaded options, and a name with no
        // matching option contributes no id. Id-based drafts return their ids without consulting
        // the options.
        return when (val f = _state.value.drafts[field]) {
            is Filter.MultiSelect -> options.filter { it.name in f.values }.map { it.id }.toSet()
            is Filter.SingleSelect -> f.value?.let { name -> options.firstOrNull { it.name == name }?.let { setOf(it.id) } } ?: emptySet()
            is Filter.SingleSelectId -> f.id?.let { setOf(it) } ?: emptySet()
            is Filter.MultiSelectId -> f.ids
            else -> emptySet()
        }
    }

    /** Сбросить значение конкретной строки на «ничего не задано» для её [FilterRowSpec.uiType]. */
    fun removeFilter(field: String) {
        // A field with no rowSpec is ignored. Its draft and applyError are left unchanged.
        val spec = rowSpecs.firstOrNull { it.dbFieldName == field } ?: return
        mutateDraft(field, emptyFilterFor(spec))
    }

    /** «Сбросить все фильтры» — снять все значения (строки/поля сохранить). */
    fun reset() {
        // Every row is kept with its empty Filter. Because originalState is not touched,
        // hasChanges becomes true whenever the opening filters had values.
        _state.value = makeInitialState(list, rowSpecs, emptyList())
    }

    /**
     * Сохранить drafts через [FilterValueStore.save]. `onComplete` вызывается
     * только при успехе — иначе ошибка публикуется в [applyError].
     *
     * [applyError] очищается в самом начале, чтобы повторная попытка не
     * показывала предыдущую ошибку.
     */
    fun apply(onComplete: () -> Unit) {
        // Nothing is saved when the drafts equal the opening state.
        if (!canApply) return
        _applyError.value = null
        viewModelScope.launch {
            val result = runCatching {
                // The state is read when the coroutine runs, and only non-empty filters are sent.
                filterValueStore.save(_state.value.nonEmptyFilters, list)
            }
            // On failure, onComplete is not called and the exception is exposed through
            // applyError.
            if (result.isSuccess) onComplete()
            else _applyError.value = result.exceptionOrNull()
        }
    }

    companion object {
        /**
         * Инициализировать editor state из `initialFilters` + `rowSpecs`:
         * сохранённые `*(Filter)` значения попадают в `drafts` под своими полями,
         * остальные строки инициализируются пустым Filter'ом (по uiType).
         * Порядок `rowSpecs` сохраняется.
         */
        internal fun makeInitialState(
            list: ListName,
            rowSpecs: List<FilterRowSpec>,
            initialFilters: List<Filter>,
        ): FiltersEditorState {
            // associateBy keeps the last Filter for a repeated field name. Initial filters whose
            // field has no rowSpec are dropped, because drafts are filled only from rowSpecs.
            val byField: Map<String, Filter> = initialFilters.associateBy { it.fieldName() }
            // LinkedHashMap keeps the drafts in rowSpecs order.
            val drafts = LinkedHashMap<String, Filter>()
            rowSpecs.forEach { spec ->
                drafts[spec.dbFieldName] = byField[spec.dbFieldName] ?: emptyFilterFor(spec)
            }
            return FiltersEditorState(list = list, rowSpecs = rowSpecs, drafts = drafts)
        }

        /**
         * Извлечь имя поля из любого варианта [Filter] для сопоставления
         * initialFilters с rowSpecs.dbFieldName.
         */
        internal fun Filter.fieldName(): String = when (this) {
            is Filter.StringF -> field
            is Filter.NumberF -> field
            is Filter.SingleSelect -> field
            is Filter.MultiSelect -> field
            is Filter.DateF -> field
            is Filter.SingleSelectId -> field
            is Filter.MultiSelectId -> field
        }

        /** Пустой Filter для `spec.uiType` (= «строка без значения»). */
        internal fun emptyFilterFor(spec: FilterRowSpec): Filter = when (spec.uiType) {
            FilterUIType.STRING -> Filter.StringF(spec.dbFieldName, "")
            FilterUIType.NUMBER -> Filter.NumberF(spec.dbFieldName, null, null)
            FilterUIType.SINGLE_SELECT -> Filter.SingleSelect(spec.dbFieldName, null)
            FilterUIType.MULTI_SELECT -> Filter.MultiSelect(spec.dbFieldName, emptySet())
            FilterUIType.DATE -> Filter.DateF(spec.dbFieldName, null, null)
            FilterUIType.SINGLE_SELECT_ID -> Filter.SingleSelectId(spec.dbFieldName, null)
            FilterUIType.MULTI_SELECT_ID -> Filter.MultiSelectId(spec.dbFieldName, emptySet())
        }
    }
}
