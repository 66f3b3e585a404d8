package ru.taldaza.features.activitycard

import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.taldaza.domain.pharmacycard.PharmacyBoolField
import ru.taldaza.domain.pharmacycard.PharmacyCardDraft
import ru.taldaza.domain.pharmacycard.PharmacyCardReading
import ru.taldaza.domain.pharmacycard.PharmacyCardWriting
import ru.taldaza.domain.pharmacycard.PharmacyColumn
import ru.taldaza.domain.pharmacycard.PharmacyColumnResolver
import ru.taldaza.domain.pharmacycard.PharmacyDraftRow
import ru.taldaza.domain.pharmacycard.PharmacyInputKind
import ru.taldaza.domain.pharmacycard.PharmacyIntField
import ru.taldaza.domain.pharmacycard.PharmacyPrevValues
import ru.taldaza.domain.pharmacycard.PharmacySaveContext
import ru.taldaza.domain.pharmacycard.PharmacyValidationError
import ru.taldaza.domain.settingsprofile.PharmacyContractConfig

/** Логика карточки аптеки. Владеет [PharmacyCardDraft], отдаёт [StateFlow]-состояние экрана,
 * делегирует загрузку/сохранение интерфейсам домена.
 *
 *  - [load] — каталог ([PharmacyCardReading.loadCatalog]); если контракт содержит prev-колонки —
 *    предыдущие значения ([PharmacyCardReading.loadPrevValues]) встраиваются в строки.
 *  - правки строк маршрутизируются в [PharmacyCardDraft]; публикуем сводку «в наличии» и группы по бренду.
 *  - [save] — гейт [PharmacyCardDraft.validate]; при ошибках поднимаем алерт, СОХРАНЯЯ draft;
 *    иначе пишем ([PharmacyCardWriting.save]) и помечаем успех. */
class PharmacyCardViewModel(
    private val reading: PharmacyCardReading,
    private val writing: PharmacyCardWriting,
    private val context: PharmacySaveContext,
    private val config: PharmacyContractConfig,
    private val skuNameFilter: List<String>,
    private val orderRequired: Boolean,
    isReadOnly: Boolean,
) {
    private val columns: List<PharmacyColumn> = PharmacyColumnResolver.columns(config.items)

    /** Есть ли prev-столбец ⇒ нужны предыдущие значения (иначе их не загружаем). */
    private val hasPrevColumns
        get() = columns.any {
            it.inputKind == PharmacyInputKind.PREV_INT || it.inputKind == PharmacyInputKind.PREV_IN_STOCK
        }

    /**
     * Starts empty, so edits made before load() succeeds find no rows to change.
     */
    private var draft = PharmacyCardDraft(emptyList())
    /**
     * Reads the flag from the current state, not the constructor parameter. It is a getter, so
     * using _state before its declaration below is fine: it is only evaluated on call.
     */
    private val readOnly get() = _state.value.isReadOnly

    private val _state = MutableStateFlow(
        PharmacyCardUiState(
            columns = columns,
            isReadOnly = isReadOnly,
        ),
    )
    val state: StateFlow<PharmacyCardUiState> = _state.asStateFlow()

    /** Загружаем каталог и (когда контракту нужны) предыдущие значения. */
    suspend fun load() {
        // Clears a leftover save error so it is not shown over the new load.
        _state.value = _state.value.copy(loadState = PharmacyLoadState.LOADING, saveError = false)
        try {
            var rows = reading.loadCatalog(
                context.activityID,
                context.companyID,
                skuNameFilter,
            )
            if (hasPrevColumns) {
                val prev = reading.loadPrevValues(context.companyID, context.startTime)
                // Rows with no entry in prev get null prev fields, overwriting whatever the
                // catalog row carried.
                rows = rows.map { row -> withPrev(row, prev[row.skuID]) }
            }
            // The draft is replaced only after the catalog and the previous values both load. On
            // failure the old draft stays and only loadState becomes ERROR.
            draft = PharmacyCardDraft(rows)
            publish(if (rows.isEmpty()) PharmacyLoadState.EMPTY else PharmacyLoadState.LOADED)
        } catch (e: Exception) {
            _state.value = _state.value.copy(loadState = PharmacyLoadState.ERROR)
        }
    }

    /** Подставляет в строку предыдущие значения; без них prev-поля сбрасываются в null. */
    private fun withPrev(row: PharmacyDraftRow, prev: PharmacyPrevValues?): PharmacyDraftRow =
        row.copy(
            stockValuePrev = prev?.stockValuePrev,
            salesValuePrev = prev?.salesValuePrev,
            prevIsInStock = prev?.prevIsInStock,
        )

    /** Правка целочисленной ячейки этого столбца. */
    fun setInt(field: PharmacyIntField, skuID: Long, value: Int?) {
        if (readOnly) return
        draft = draft.setInt(field, skuID, value)
        publish()
    }

    /** Правка цены строки. */
    fun setPrice(skuID: Long, value: BigDecimal?) {
        if (readOnly) return
        draft = draft.setPrice(skuID, value)
        publish()
    }

    /** Фиксация цены из строкового буфера UI (см. [PharmacyPriceInput]). Парсит сырое
     *  значение и пишет draft ТОЛЬКО при смене значения (равенство по сравнению, а не через
     *  BigDecimal.equals, чтобы «500» и «500,00» считались равными). Пустой буфер ⇒ null.
     *  Гейт `isReadOnly` парный к [setPrice]. */
    fun commitPrice(skuID: Long, rawText: String) {
        if (readOnly) return
        val value = PharmacyPriceInput.parse(rawText)
        // An unknown skuID gives null here. An empty buffer for it then matches via sameValue and
        // changes nothing.
        val current = draft.rows.firstOrNull { it.skuID == skuID }?.priceValue
        // With "500,00" typed over a stored 500, compareTo returns 0. Nothing is written and the
        // stored value keeps its scale.
        if (PharmacyPriceInput.sameValue(value, current)) return
        draft = draft.setPrice(skuID, value)
        publish()
    }

    /** Переключение чекбоксового столбца. */
    fun toggle(field: PharmacyBoolField, skuID: Long) {
        if (readOnly) return
        draft = draft.toggle(field, skuID)
        publish()
    }

    /** Гейт сохранения над draft'ом. */
    suspend fun save() {
        if (readOnly) return
        val errors = draft.validate(config, orderRequired)
        if (errors.isNotEmpty()) {
            val cur = _state.value
            // Both flags are recomputed on every failed save, so an error fixed since the last
            // attempt stops being flagged.
            _state.value = cur.copy(
                showValidationAlert = true,
                validationOrderMissing = errors.any { it is PharmacyValidationError.OrderRequired },
                validationPriceMissing = errors.any { it is PharmacyValidationError.PriceRequired },
            )
            return // НЕ сохраняем; draft остаётся, чтобы исправить и пересохранить.
        }
        // Hides the previous save error before retrying. Only the catch below sets it again.
        _state.value = _state.value.copy(saveError = false)
        try {
            writing.save(draft, context)
            _state.value = _state.value.copy(didSave = true)
        } catch (e: Exception) {
            _state.value = _state.value.copy(saveError = true)
        }
    }

    fun dismissValidationAlert() {
        _state.value = _state.value.copy(showValidationAlert = false)
    }

    // --- presentation mapping

    private fun publish(loadState: PharmacyLoadState = _state.value.loadState) {
        // Edits pass no loadState, so the current one is kept and only groups and summary are
        // rebuilt.
        _state.value = _state.value.copy(
            loadState = loadState,
            brandGroups = brandGroups(),
            inStockSummary = draft.inStockSummary(config),
        )
    }

    /**
     * Groups only consecutive rows with the same brandID, so the catalog order matters. Brands A,
     * B, A give three groups, not two.
     */
    private fun brandGroups(): List<PharmacyBrandGroup> {
        val groups = mutableListOf<PharmacyBrandGroup>()
        for (row in draft.rows) {
            val last = groups.lastOrNull()
            if (last != null && last.brandID == row.brandID) {
                // Groups are immutable copies, so the last group is replaced with one that has the
                // row appended.
                groups[groups.lastIndex] = last.copy(rows = last.rows + row)
            } else {
                groups += PharmacyBrandGroup(row.brandID, row.brandName, listOf(row))
            }
        }
        return groups
    }

    // --- inspection hooks

    internal val currentDraft: PharmacyCardDraft get() = draft
}
