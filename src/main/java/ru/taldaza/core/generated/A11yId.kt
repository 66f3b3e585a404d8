/*
 * Defines the string tags that screens attach to their views as accessibility or test identifiers,
 * so UI code and tests share one spelling instead of repeating literals. Nested objects only group
 * names, and each level of nesting matches one dot-separated segment of the value:
 * A11yId.Calendar.Toolbar.prevButton is "calendar.toolbar.prev_button". Every member is either a
 * const val string or a function that appends an argument after a final dot, so repeated rows,
 * options or cells get distinct tags. Nothing here holds state or needs calls in a particular
 * order, and each builder returns a fresh string built from its arguments.
 */
package ru.taldaza.core.generated

/**
 * Accessibility / test-tag identifiers shared across screens.
 */
public object A11yId {
    /**
     * Ids for the calendar screen, its toolbar, view menu, grids, planning panel and reschedule
     * confirmation. The two builders at this level put their Int into the last segment: cell(42)
     * returns "calendar.cell.42" and dayHeader(0) returns "calendar.day_header.0". A negative
     * argument keeps its minus sign, so dayHeader(-1) gives "calendar.day_header.-1".
     */
    public object Calendar {
        /**
         * Kotlin inlines const val values into every call site at compile time, so any module
         * built against an older spelling keeps that older string until it is recompiled; the same
         * holds for every constant in this object.
         */
        public const val fabNew: String = "calendar.fab_new"

        /**
         * The root shares the "calendar." prefix with every nested Calendar id, so a lookup by the
         * prefix "calendar." matches all of them, not only this root; an exact match on the full
         * value singles out the root.
         */
        public const val root: String = "calendar.root"

        /**
         * Grid cell of an activity; suffix is the activity id.
         */
        public fun cell(activityId: Int): String = "calendar.cell.$activityId"

        /**
         * Distinct from PlanningPanel.empty, whose value is "calendar.planning_panel.empty", so
         * the calendar's empty state and the planning panel's empty state never share a tag.
         */
        public const val empty: String = "calendar.empty"

        /**
         * Marker drawn on the grid at the current local time.
         */
        public const val nowLine: String = "calendar.now_line"

        /**
         * Day column header; suffix is the day index.
         */
        public fun dayHeader(idx: Int): String = "calendar.day_header.$idx"

        /**
         * Toolbar controls. Each value is the parent prefix "calendar.toolbar." plus the member
         * name in snake_case, the same naming pattern used elsewhere in this object.
         */
        public object Toolbar {
            public const val periodTitle: String = "calendar.toolbar.period_title"

            public const val prevButton: String = "calendar.toolbar.prev_button"

            public const val nextButton: String = "calendar.toolbar.next_button"

            public const val todayButton: String = "calendar.toolbar.today_button"

            /**
             * A single id covers the whole segmented control; Toolbar holds no per-segment ids,
             * while ViewMenu.Period below has one id for each of its four periods.
             */
            public const val viewSegment: String = "calendar.toolbar.view_segment"

            /**
             * One fixed id for the pill. The four hour ranges of the view menu have their own ids
             * under ViewMenu.Hours, so the pill and the menu entries never match the same tag.
             */
            public const val hoursPill: String = "calendar.toolbar.hours_pill"

            /**
             * Hamburger button that opens the «Вид»
             * overflow menu (period selectors, items toggles).
             */
            public const val overflowButton: String = "calendar.toolbar.overflow_button"

            /**
             * Visible-items chip. Opens the show/hide chip menu.
             */
            public const val visibleItemsButton: String = "calendar.toolbar.visible_items_button"
        }

        /**
         * Menu entries fall into three groups, Period, Items and Hours, and each value includes
         * its group segment, for example "calendar.view_menu.period.week". That keeps the week
         * menu entry apart from the week grid, which is "calendar.grid.week".
         */
        public object ViewMenu {
            /**
             * Four period entries. workweek and week have separate values,
             * "calendar.view_menu.period.workweek" and "calendar.view_menu.period.week", so an
             * exact match on one never hits the other.
             */
            public object Period {
                public const val day: String = "calendar.view_menu.period.day"

                public const val workweek: String = "calendar.view_menu.period.workweek"

                public const val week: String = "calendar.view_menu.period.week"

                public const val month: String = "calendar.view_menu.period.month"
            }

            /**
             * Three toggles, each with one fixed id rather than an indexed builder, so these tags
             * stay the same however many entries the menu shows.
             */
            public object Items {
                public const val planningClients: String = "calendar.view_menu.items.planning_clients"

                public const val planningCompanies: String = "calendar.view_menu.items.planning_companies"

                public const val targetOnly: String = "calendar.view_menu.items.target_only"
            }

            /**
             * Four hour-range entries (all, morning, working, evening), each under the
             * "calendar.view_menu.hours." prefix.
             */
            public object Hours {
                public const val all: String = "calendar.view_menu.hours.all"

                public const val morning: String = "calendar.view_menu.hours.morning"

                public const val working: String = "calendar.view_menu.hours.working"

                public const val evening: String = "calendar.view_menu.hours.evening"
            }
        }

        /**
         * Grid ids exist only for week and month; ViewMenu.Period also lists day and workweek, and
         * this object has no grid id for those two.
         */
        public object Grid {
            public const val week: String = "calendar.grid.week"

            public const val month: String = "calendar.grid.month"
        }

        /**
         * Planning panel ids. The three row builders take the same index, so row(2), rowExpand(2)
         * and rowSelect(2) give "calendar.planning_panel.row.2",
         * "calendar.planning_panel.row_expand.2" and "calendar.planning_panel.row_select.2", and a
         * row's toggle and checkbox are reached by reusing the row's index. A prefix lookup on
         * "calendar.planning_panel.row" without the trailing dot also matches the row_expand and
         * row_select ids, and "row.1" is a prefix of "row.10"; exact matching keeps them apart.
         */
        public object PlanningPanel {
            public const val root: String = "calendar.planning_panel.root"

            public const val title: String = "calendar.planning_panel.title"

            /**
             * Primary action — commits the picked plan.
             */
            public const val confirm: String = "calendar.planning_panel.confirm"

            /**
             * Leaves the planning session without
             * producing any activities. Maps to the «Отмена» button next
             * to «Запланировать».
             */
            public const val cancel: String = "calendar.planning_panel.cancel"

            /**
             * Entry into select-mode.
             */
            public const val selectMode: String = "calendar.planning_panel.select_mode"

            /**
             * «Expand All» toolbar button.
             */
            public const val expandAll: String = "calendar.planning_panel.expand_all"

            /**
             * The panel's search field has its own "calendar.planning_panel." prefix, so it
             * differs from the search ids of the lists and pickers further down.
             */
            public const val search: String = "calendar.planning_panel.search"

            /**
             * List hosting the panel rows.
             */
            public const val list: String = "calendar.planning_panel.list"

            /**
             * Per-row element; suffix is the row index.
             */
            public fun row(idx: Int): String = "calendar.planning_panel.row.$idx"

            /**
             * Expand toggle on a panel row; `idx` matches `row`.
             */
            public fun rowExpand(idx: Int): String = "calendar.planning_panel.row_expand.$idx"

            /**
             * Selection checkbox on a panel row; `idx` matches `row`.
             */
            public fun rowSelect(idx: Int): String = "calendar.planning_panel.row_select.$idx"

            /**
             * Empty-state placeholder rendered when the panel has nothing
             * to show.
             */
            public const val empty: String = "calendar.planning_panel.empty"
        }

        /**
         * Only the root and the confirm button have ids here; this object defines no cancel id,
         * unlike PlanningPanel and the card modals.
         */
        public object RescheduleConfirm {
            public const val root: String = "calendar.reschedule_confirm.root"

            public const val confirmButton: String = "calendar.reschedule_confirm.confirm_button"
        }
    }

    /**
     * Change-request list and its detail panel. row(idx) puts whatever Int it receives into the
     * tag, so row(0) is "change_request_list.row.0" and row(12) is "change_request_list.row.12";
     * the tag follows the argument, not any field of the row's data.
     */
    public object ChangeRequestList {
        public const val root: String = "change_request_list.root"

        public const val title: String = "change_request_list.title"

        public const val countBadge: String = "change_request_list.count_badge"

        public const val searchField: String = "change_request_list.search_field"

        /**
         * Here the sort control sits directly on the list object, whereas CompaniesList,
         * ContactsList and ClientsList keep theirs under Button.sort with a "button." segment in
         * the value.
         */
        public const val sort: String = "change_request_list.sort"

        /**
         * Error tag for the list as a whole; the detail panel's states are under Detail, so a list
         * error and a detail state never share an id.
         */
        public const val error: String = "change_request_list.error"

        /**
         * List row; suffix is the row index.
         */
        public fun row(idx: Int): String = "change_request_list.row.$idx"

        /**
         * Two empty states with separate ids, filteredOut (with its reset button) and noData. The
         * companies, contacts and clients lists repeat these three names under their own prefixes
         * and add a fourth, advancedStub.
         */
        public object Empty {
            public const val filteredOut: String = "change_request_list.empty.filtered_out"

            public const val filteredOutResetButton: String = "change_request_list.empty.filtered_out_reset_button"

            public const val noData: String = "change_request_list.empty.no_data"
        }

        /**
         * Three filter ids with fixed values. This list has no Button object, so it has no
         * columns, sort-button or filters-button ids like the other lists.
         */
        public object Filter {
            public const val companyType: String = "change_request_list.filter.company_type"

            public const val status: String = "change_request_list.filter.status"

            public const val type: String = "change_request_list.filter.type"
        }

        /**
         * Detail panel ids: panel and header for the frame, empty and unavailable as two separate
         * no-content states, and reason, notes, deltas and snapshot for the parts of the body,
         * each under "change_request_list.detail.".
         */
        public object Detail {
            public const val panel: String = "change_request_list.detail.panel"

            public const val header: String = "change_request_list.detail.header"

            public const val empty: String = "change_request_list.detail.empty"

            public const val unavailable: String = "change_request_list.detail.unavailable"

            public const val reason: String = "change_request_list.detail.reason"

            public const val notes: String = "change_request_list.detail.notes"

            public const val deltas: String = "change_request_list.detail.deltas"

            public const val snapshot: String = "change_request_list.detail.snapshot"
        }
    }

    /**
     * Companies list ids. ContactsList and ClientsList repeat most member names with their own
     * prefixes, so CompaniesList.row(3) is "companies_list.row.3" and ClientsList.row(3) is
     * "clients_list.row.3"; the names line up while the values differ only in the first segment.
     */
    public object CompaniesList {
        public const val searchField: String = "companies_list.search_field"

        public const val error: String = "companies_list.error"

        public const val title: String = "companies_list.title"

        public const val countBadge: String = "companies_list.count_badge"

        /**
         * CompaniesList and ClientsList each define a progressBar id; ContactsList defines none.
         */
        public const val progressBar: String = "companies_list.progress_bar"

        /**
         * Grid row; suffix is the row index.
         */
        public fun row(idx: Int): String = "companies_list.row.$idx"

        /**
         * advancedStub is the extra empty state that ChangeRequestList.Empty lacks; the other
         * three names match that object apart from the prefix.
         */
        public object Empty {
            public const val advancedStub: String = "companies_list.empty.advanced_stub"

            public const val filteredOut: String = "companies_list.empty.filtered_out"

            public const val filteredOutResetButton: String = "companies_list.empty.filtered_out_reset_button"

            public const val noData: String = "companies_list.empty.no_data"
        }

        /**
         * columns, sort and filters appear in all three list Button objects; filtersDot is defined
         * for companies and clients but not in ContactsList.Button.
         */
        public object Button {
            public const val columns: String = "companies_list.button.columns"

            public const val sort: String = "companies_list.button.sort"

            /**
             * Opens FiltersEditorBlock host modal.
             */
            public const val filters: String = "companies_list.button.filters"

            /**
             * Filter-active indicator dot — rendered on the «Фильтры»
             * button when at least one filter has a non-default value.
             */
            public const val filtersDot: String = "companies_list.button.filters_dot"
        }

        /**
         * Only an empty-state id for the companies detail; ContactsList.Detail adds an error id
         * and ClientsList.Detail adds a Section group.
         */
        public object Detail {
            public const val empty: String = "companies_list.detail.empty"
        }
    }

    /**
     * Contacts list ids, plus a Preview group with its own sections and an indexed quizRow
     * builder: quizRow(1) yields "contacts_list.preview.quiz_row.1".
     */
    public object ContactsList {
        public const val searchField: String = "contacts_list.search_field"

        public const val error: String = "contacts_list.error"

        public const val title: String = "contacts_list.title"

        public const val countBadge: String = "contacts_list.count_badge"

        /**
         * Grid row; suffix is the row index.
         */
        public fun row(idx: Int): String = "contacts_list.row.$idx"

        public object Empty {
            public const val advancedStub: String = "contacts_list.empty.advanced_stub"

            public const val filteredOut: String = "contacts_list.empty.filtered_out"

            public const val filteredOutResetButton: String = "contacts_list.empty.filtered_out_reset_button"

            public const val noData: String = "contacts_list.empty.no_data"
        }

        public object Button {
            public const val columns: String = "contacts_list.button.columns"

            public const val sort: String = "contacts_list.button.sort"

            /**
             * Opens FiltersEditorBlock host modal.
             */
            public const val filters: String = "contacts_list.button.filters"
        }

        /**
         * The contacts detail has both an empty and an error id, two tags where
         * CompaniesList.Detail has only the empty one.
         */
        public object Detail {
            public const val empty: String = "contacts_list.detail.empty"

            public const val error: String = "contacts_list.detail.error"
        }

        /**
         * Header and next/last activity ids sit directly on Preview; section ids are one level
         * deeper, so "contacts_list.preview.section.quiz" names the quiz section and never
         * collides with the indexed rows "contacts_list.preview.quiz_row.N".
         */
        public object Preview {
            public const val header: String = "contacts_list.preview.header"

            public const val activityNext: String = "contacts_list.preview.activity_next"

            public const val activityLast: String = "contacts_list.preview.activity_last"

            /**
             * Preview sections of the contact.
             */
            public object Section {
                public const val contact: String = "contacts_list.preview.section.contact"

                public const val main: String = "contacts_list.preview.section.main"

                public const val places: String = "contacts_list.preview.section.places"

                public const val notes: String = "contacts_list.preview.section.notes"

                public const val activities: String = "contacts_list.preview.section.activities"

                public const val quiz: String = "contacts_list.preview.section.quiz"
            }

            /**
             * Suffix is the preview's quiz index.
             */
            public fun quizRow(idx: Int): String = "contacts_list.preview.quiz_row.$idx"
        }
    }

    /**
     * Clients list ids, with the same layout as CompaniesList plus a Section group inside Detail.
     */
    public object ClientsList {
        public const val searchField: String = "clients_list.search_field"

        public const val error: String = "clients_list.error"

        public const val title: String = "clients_list.title"

        public const val countBadge: String = "clients_list.count_badge"

        /**
         * Progress indicator stripe under the header, visible while
         * loading.
         */
        public const val progressBar: String = "clients_list.progress_bar"

        /**
         * Grid row; suffix is the row index.
         */
        public fun row(idx: Int): String = "clients_list.row.$idx"

        public object Empty {
            public const val advancedStub: String = "clients_list.empty.advanced_stub"

            public const val filteredOut: String = "clients_list.empty.filtered_out"

            public const val filteredOutResetButton: String = "clients_list.empty.filtered_out_reset_button"

            public const val noData: String = "clients_list.empty.no_data"
        }

        public object Button {
            public const val columns: String = "clients_list.button.columns"

            public const val sort: String = "clients_list.button.sort"

            /**
             * Opens FiltersEditorBlock host modal.
             */
            public const val filters: String = "clients_list.button.filters"

            /**
             * Filter-active indicator dot — rendered on the «Фильтры»
             * button when at least one filter has a non-default value.
             */
            public const val filtersDot: String = "clients_list.button.filters_dot"
        }

        /**
         * Detail ids for the clients list. The three sections build on the prefix
         * "clients_list.detail.section.", for example "clients_list.detail.section.workplace".
         */
        public object Detail {
            public const val empty: String = "clients_list.detail.empty"

            public object Section {
                public const val main: String = "clients_list.detail.section.main"

                public const val contacts: String = "clients_list.detail.section.contacts"

                public const val workplace: String = "clients_list.detail.section.workplace"
            }
        }
    }

    /**
     * Universal filter-panel modal.
     */
    public object FiltersEditor {
        /**
         * These ids carry no screen prefix, so every list that opens the filter modal shows the
         * same "filters_editor." tags; which screen the modal belongs to has to come from a screen
         * tag such as Screen.clientsList.
         */
        public const val root: String = "filters_editor.root"

        public const val title: String = "filters_editor.title"

        /**
         * A separate id from applyButton below, so the label text and the button it relates to can
         * each be found on their own.
         */
        public const val applyWithCountLabel: String = "filters_editor.apply_with_count_label"

        /**
         * closeButton and cancelButton are two distinct values, "filters_editor.close_button" and
         * "filters_editor.cancel_button", so each dismiss control keeps its own tag.
         */
        public const val closeButton: String = "filters_editor.close_button"

        public const val cancelButton: String = "filters_editor.cancel_button"

        public const val applyButton: String = "filters_editor.apply_button"

        public const val resetButton: String = "filters_editor.reset_button"

        public const val scrollView: String = "filters_editor.scroll_view"

        /**
         * Empty-state id for when the modal lists no rows; it has no counterpart in
         * FiltersEditorBlock, which has only its own emptyHint.
         */
        public const val emptyRows: String = "filters_editor.empty_rows"
    }

    /**
     * Per-field reusable filter-panel block.
     */
    public object FiltersEditorBlock {
        /**
         * Block ids are single constants with no field name or index in them, so if several blocks
         * are on screen they all use the same stringInput, numberFrom and other tags; these ids
         * alone cannot tell one block's control from another's.
         */
        public const val emptyHint: String = "filters_editor_block.empty_hint"

        /**
         * The chip has two ids split by on/off state, "filters_editor_block.select_chip_on" and
         * "..._off", while multiSelectChip below uses a single id whatever its state.
         */
        public const val selectChipOn: String = "filters_editor_block.select_chip_on"

        public const val selectChipOff: String = "filters_editor_block.select_chip_off"

        public const val multiSelectChip: String = "filters_editor_block.multi_select_chip"

        /**
         * The overflow chip and the count badge are separate fixed ids within the block.
         */
        public const val chipMore: String = "filters_editor_block.chip_more"

        public const val countBadge: String = "filters_editor_block.count_badge"

        public const val stringInput: String = "filters_editor_block.string_input"

        /**
         * Numbers and dates both come as from/to pairs. Dates also have dateFromPicker and
         * dateToPicker further down, which are separate from the dateFrom and dateTo input ids.
         */
        public const val numberFrom: String = "filters_editor_block.number_from"

        public const val numberTo: String = "filters_editor_block.number_to"

        public const val dateFrom: String = "filters_editor_block.date_from"

        public const val dateTo: String = "filters_editor_block.date_to"

        /**
         * One trigger id for any dropdown field in a block, with no suffix for which field it
         * belongs to.
         */
        public const val dropdownTrigger: String = "filters_editor_block.dropdown_trigger"

        public const val dateFromPicker: String = "filters_editor_block.date_from_picker"

        public const val dateToPicker: String = "filters_editor_block.date_to_picker"
    }

    /**
     * Chip bar of applied filters. Per-feature implementations reuse
     * these ids instead of introducing a per-feature root.
     */
    public object AppliedChipsBar {
        /**
         * chip and chipRemoveButton carry no index, so every chip in the bar shares one tag and
         * every remove button shares another.
         */
        public const val root: String = "applied_chips_bar.root"

        public const val scrollView: String = "applied_chips_bar.scroll_view"

        public const val chip: String = "applied_chips_bar.chip"

        public const val chipRemoveButton: String = "applied_chips_bar.chip_remove_button"

        /**
         * clearAllButton is the one bar-wide action; it has a single tag no matter how many chips
         * are shown.
         */
        public const val clearAllButton: String = "applied_chips_bar.clear_all_button"
    }

    /**
     * Shared modal bodies (columns, sort) and their buttons.
     */
    public object Modal {
        /**
         * Ids inside the columns modal body. row, rowToggle, rowMoveUp, rowMoveDown and
         * rowDragHandle each have one value for every row, unlike the indexed row builders
         * elsewhere, so they cannot tell rows apart on their own.
         */
        public object Columns {
            public const val title: String = "modal.columns.title"

            public const val row: String = "modal.columns.row"

            public const val rowToggle: String = "modal.columns.row_toggle"

            public const val rowMoveUp: String = "modal.columns.row_move_up"

            public const val rowMoveDown: String = "modal.columns.row_move_down"

            /**
             * Drag handle of a draggable row.
             */
            public const val rowDragHandle: String = "modal.columns.row_drag_handle"

            /**
             * visible and hidden occur twice, under Section and under Empty, giving
             * "modal.columns.section.visible" and "modal.columns.empty.visible", so a section and
             * its empty placeholder never share a tag.
             */
            public object Section {
                public const val visible: String = "modal.columns.section.visible"

                public const val hidden: String = "modal.columns.section.hidden"
            }

            public object Empty {
                public const val visible: String = "modal.columns.empty.visible"

                public const val hidden: String = "modal.columns.empty.hidden"
            }
        }

        /**
         * Sort direction has three separate ids (asc, desc and none), one per state.
         * rowPriorityBadge, like row, carries no index.
         */
        public object Sort {
            public const val title: String = "modal.sort.title"

            public const val emptyHint: String = "modal.sort.empty_hint"

            public const val row: String = "modal.sort.row"

            public const val rowDirAsc: String = "modal.sort.row_dir_asc"

            public const val rowDirDesc: String = "modal.sort.row_dir_desc"

            public const val rowDirNone: String = "modal.sort.row_dir_none"

            public const val rowPriorityBadge: String = "modal.sort.row_priority_badge"
        }

        /**
         * Buttons of the columns and sort modals. FiltersEditor has cancel, apply, reset and close
         * buttons with "filters_editor." values, so the two sets never match each other.
         */
        public object Button {
            public const val cancel: String = "modal.button.cancel"

            public const val apply: String = "modal.button.apply"

            public const val reset: String = "modal.button.reset"

            public const val close: String = "modal.button.close"
        }
    }

    /**
     * Screen-level tags. Screen.Splash.Error and the top-level Splash.Error have the same member
     * names but different values, "screen.splash.error.title" versus "splash.error.title", and the
     * same goes for Screen.Settings.placeholder against Settings.Placeholder, so a caller has to
     * pick the object whose string its test expects.
     */
    public object Screen {
        public const val clientsList: String = "screen.clients_list"

        public const val companiesList: String = "screen.companies_list"

        public const val contactsList: String = "screen.contacts_list"

        public const val login: String = "screen.login"

        public const val mainShell: String = "screen.main_shell"

        public object Settings {
            public const val placeholder: String = "screen.settings.placeholder"
        }

        /**
         * columnsEditor and sortEditor name modal screens as a whole; their values differ from the
         * body ids under the top-level Modal object, which start with "modal.".
         */
        public object Modal {
            public const val columnsEditor: String = "screen.modal.columns_editor"

            public const val sortEditor: String = "screen.modal.sort_editor"
        }

        public object Splash {
            public object Error {
                public const val icon: String = "screen.splash.error.icon"

                public const val title: String = "screen.splash.error.title"

                public const val subtitle: String = "screen.splash.error.subtitle"
            }
        }
    }

    /**
     * The only constant placed directly on A11yId rather than inside a nested object, so its value
     * has no group prefix and reads "settings_row_support".
     */
    public const val settingsRowSupport: String = "settings_row_support"

    /**
     * Splash shell (loading + terminal error).
     */
    public object Splash {
        /**
         * Splash root and brand label; the error parts are grouped under Error below and are not
         * prefixed with "screen.".
         */
        public const val root: String = "splash.root"

        public const val brandLabel: String = "splash.brand_label"

        /**
         * A support exit control on the splash; SupportScreen has its own exitButton with a
         * "support_screen." value, so the two do not collide.
         */
        public const val supportExitButton: String = "splash.support_exit_button"

        public object Error {
            public const val icon: String = "splash.error.icon"

            public const val title: String = "splash.error.title"

            public const val subtitle: String = "splash.error.subtitle"
        }
    }

    /**
     * «Компании» placeholder surface.
     */
    public object Companies {
        /**
         * Companies (plural) holds only this placeholder, while Company (singular) below holds the
         * card and detail ids; their values start with "companies." and "company." respectively.
         */
        public object Placeholder {
            public const val title: String = "companies.placeholder.title"

            public const val subtitle: String = "companies.placeholder.subtitle"
        }
    }

    /**
     * Shared company-card surface and company detail panel.
     */
    public object Company {
        /**
         * Company card ids. The indexed builders here take ids rather than positions, judging by
         * their parameters: clientRow(15) is "company.card.client_row.15", visitRow(8) is
         * "company.card.visit_row.8", Picker.option(3) is "company.card.picker.option.3",
         * Modal.Reason.option(3) is "company.card.modal.reason.option.3" and Quiz.row(5) is
         * "company.card.quiz.row.5".
         */
        public object Card {
            public const val header: String = "company.card.header"

            /**
             * Edit, save, cancel, delete and retry each have a fixed id; createButton is defined
             * further down next to its warning banner.
             */
            public const val editButton: String = "company.card.edit_button"

            public const val saveButton: String = "company.card.save_button"

            public const val cancelButton: String = "company.card.cancel_button"

            public const val deleteButton: String = "company.card.delete_button"

            public const val retryButton: String = "company.card.retry_button"

            /**
             * loading, error and notFound are three separate ids, so each non-content state of the
             * card can be checked on its own.
             */
            public const val loading: String = "company.card.loading"

            public const val error: String = "company.card.error"

            public const val notFound: String = "company.card.not_found"

            /**
             * The edit banner is separate from the Banner group below, whose values sit under
             * "company.card.banner.".
             */
            public const val editBanner: String = "company.card.edit_banner"

            /**
             * notesInput differs from Tab.notes ("company.card.tab.notes"), so the notes field and
             * the notes tab never share a tag.
             */
            public const val notesInput: String = "company.card.notes_input"

            /**
             * Create-mode entry button and status banner.
             */
            public const val createButton: String = "company.card.create_button"

            /**
             * The create warning banner has its own id, separate from editBanner and from the
             * Banner group.
             */
            public const val createWarnBanner: String = "company.card.create_warn_banner"

            /**
             * Compact aggregation row beneath the card tabs on a
             * pharmacy company, linking to the dynamics view.
             */
            public const val pharmacyDynamicsRow: String = "company.card.pharmacy_dynamics_row"

            /**
             * Shared address-chip container in the form-header.
             */
            public const val addressChip: String = "company.card.address_chip"

            /**
             * Key-company indicator dot.
             */
            public const val keyDot: String = "company.card.key_dot"

            /**
             * The key-company flag appears under three ids: keyDot above, this switch, and
             * Field.isKeyCompany, each with a different value.
             */
            public const val keySwitch: String = "company.card.key_switch"

            /**
             * Staff row; suffix is the client id.
             */
            public fun clientRow(clientId: Int): String = "company.card.client_row.$clientId"

            /**
             * Visit row; suffix is the activity id.
             */
            public fun visitRow(activityId: Int): String = "company.card.visit_row.$activityId"

            /**
             * The picker root is fixed while option(optionId) appends the id. option(1) and
             * option(10) are different tags, but a prefix lookup on "company.card.picker.option.1"
             * also matches option 10, so exact matching is what keeps them apart.
             */
            public object Picker {
                public const val root: String = "company.card.picker.root"

                public fun option(optionId: Int): String = "company.card.picker.option.$optionId"
            }

            /**
             * Card tabs.
             */
            public object Tab {
                /**
                 * Four tab ids under "company.card.tab."; none of them clashes with a section or
                 * field id, since those use "section." and "field." segments.
                 */
                public const val info: String = "company.card.tab.info"

                public const val staff: String = "company.card.tab.staff"

                public const val interaction: String = "company.card.tab.interaction"

                public const val notes: String = "company.card.tab.notes"
            }

            /**
             * Card sections.
             */
            public object Section {
                /**
                 * Section ids under "company.card.section."; several share a word with a field
                 * below, and the section and field segments keep the values distinct.
                 */
                public const val mainInfo: String = "company.card.section.main_info"

                public const val contactInfo: String = "company.card.section.contact_info"

                public const val coordinates: String = "company.card.section.coordinates"

                public const val requisites: String = "company.card.section.requisites"

                public const val pharmacy: String = "company.card.section.pharmacy"

                public const val hospital: String = "company.card.section.hospital"

                public const val address: String = "company.card.section.address"

                public const val subordination: String = "company.card.section.subordination"

                public const val comments: String = "company.card.section.comments"
            }

            /**
             * Card form fields.
             */
            public object Field {
                /**
                 * Field ids are fixed per field. The detail panel has its own region id,
                 * "company.detail.field.region", so the card field and the panel field never match
                 * the same tag.
                 */
                public const val region: String = "company.card.field.region"

                public const val city: String = "company.card.field.city"

                public const val street: String = "company.card.field.street"

                public const val house: String = "company.card.field.house"

                public const val name: String = "company.card.field.name"

                public const val email: String = "company.card.field.email"

                public const val phone: String = "company.card.field.phone"

                public const val latitude: String = "company.card.field.latitude"

                public const val longitude: String = "company.card.field.longitude"

                public const val legalEntity: String = "company.card.field.legal_entity"

                public const val taxpayerNumber: String = "company.card.field.taxpayer_number"

                public const val classifierNumber: String = "company.card.field.classifier_number"

                /**
                 * Field.subordination and Section.subordination share a member name but differ in
                 * value: "company.card.field.subordination" against
                 * "company.card.section.subordination".
                 */
                public const val subordination: String = "company.card.field.subordination"

                public const val companyType: String = "company.card.field.company_type"

                public const val companySubType: String = "company.card.field.company_sub_type"

                /**
                 * The field id for the key-company value, one of the three key-company tags
                 * alongside keyDot and keySwitch.
                 */
                public const val isKeyCompany: String = "company.card.field.is_key_company"

                public const val externalId: String = "company.card.field.external_id"

                public const val potential: String = "company.card.field.potential"

                public const val numberOfBeds: String = "company.card.field.number_of_beds"

                public const val workingHours: String = "company.card.field.working_hours"

                public const val pharmacyCategory: String = "company.card.field.pharmacy_category"
            }

            /**
             * Inline status banners above the tab bar.
             */
            public object Banner {
                /**
                 * pending, success and a close id for the success banner; ContactCard.Banner uses
                 * the words pending and success again under "contact_card.banner.".
                 */
                public const val pending: String = "company.card.banner.pending"

                public const val success: String = "company.card.banner.success"

                public const val successClose: String = "company.card.banner.success_close"
            }

            /**
             * Reason picker for the save and delete confirmation flows.
             */
            public object Modal {
                /**
                 * One set of ids serves both the save and the delete flow, so the tag alone does
                 * not say which flow opened the modal.
                 */
                public const val root: String = "company.card.modal.root"

                public const val confirm: String = "company.card.modal.confirm"

                public const val cancel: String = "company.card.modal.cancel"

                public const val comment: String = "company.card.modal.comment"

                /**
                 * Reason dropdown field.
                 */
                public object Reason {
                    /**
                     * Reason has a field id, a picker id and indexed options;
                     * ContactCard.Modal.Reason has the same three members with the "contact_card."
                     * prefix.
                     */
                    public const val field: String = "company.card.modal.reason.field"

                    public const val picker: String = "company.card.modal.reason.picker"

                    public fun option(optionId: Int): String = "company.card.modal.reason.option.$optionId"
                }
            }

            /**
             * Suffix is the quiz id.
             */
            public object Quiz {
                public fun row(quizId: Int): String = "company.card.quiz.row.$quizId"
            }
        }

        /**
         * Company detail panel.
         */
        public object Detail {
            /**
             * Two section ids for the company detail panel, main and metrics, under
             * "company.detail.section.".
             */
            public object Section {
                public const val main: String = "company.detail.section.main"

                public const val metrics: String = "company.detail.section.metrics"
            }

            public object Field {
                /**
                 * The detail panel's only field id; its value differs from Card.Field.region by
                 * the "detail" segment.
                 */
                public const val region: String = "company.detail.field.region"
            }
        }
    }

    /**
     * Contact card ids. Its Picker.option is a fixed constant, "contact_card.picker.option",
     * shared by every option, whereas its Modal.Reason.option(id) is an indexed builder.
     */
    public object ContactCard {
        public const val createButton: String = "contact_card.create_button"

        public const val editButton: String = "contact_card.edit_button"

        /**
         * A single fixed id for the inactive badge, with no contact id in it.
         */
        public const val inactiveBadge: String = "contact_card.inactive_badge"

        /**
         * Three banner ids; created has no counterpart in Company.Card.Banner, while pending and
         * success do.
         */
        public object Banner {
            public const val created: String = "contact_card.banner.created"

            public const val pending: String = "contact_card.banner.pending"

            public const val success: String = "contact_card.banner.success"
        }

        /**
         * Edit-form ids, one constant per input, with member names in alphabetical order from
         * addPlace to workPhone.
         */
        public object Edit {
            public const val addPlace: String = "contact_card.edit.add_place"

            public const val birthday: String = "contact_card.edit.birthday"

            public const val cancel: String = "contact_card.edit.cancel"

            public const val cellPhone: String = "contact_card.edit.cell_phone"

            public const val crBanner: String = "contact_card.edit.cr_banner"

            public const val degree: String = "contact_card.edit.degree"

            public const val email: String = "contact_card.edit.email"

            public const val firstName: String = "contact_card.edit.first_name"

            public const val gender: String = "contact_card.edit.gender"

            public const val keyRec: String = "contact_card.edit.key_rec"

            public const val lastName: String = "contact_card.edit.last_name"

            public const val middleName: String = "contact_card.edit.middle_name"

            public const val motivation: String = "contact_card.edit.motivation"

            public const val notes: String = "contact_card.edit.notes"

            public const val office: String = "contact_card.edit.office"

            public const val ol: String = "contact_card.edit.ol"

            public const val save: String = "contact_card.edit.save"

            public const val status: String = "contact_card.edit.status"

            public const val target: String = "contact_card.edit.target"

            /**
             * One validation id for the whole edit form, not one per field.
             */
            public const val validation: String = "contact_card.edit.validation"

            public const val workPhone: String = "contact_card.edit.work_phone"

            /**
             * Place ids are unindexed, so with several places on the form each place's company,
             * spec, type, primary or remove control carries the same tag as the others.
             */
            public object Place {
                public const val addSpec: String = "contact_card.edit.place.add_spec"

                public const val company: String = "contact_card.edit.place.company"

                public const val primary: String = "contact_card.edit.place.primary"

                public const val remove: String = "contact_card.edit.place.remove"

                public const val spec: String = "contact_card.edit.place.spec"

                public const val type: String = "contact_card.edit.place.type"
            }
        }

        /**
         * Same layout as Company.Card.Modal: root, confirm, cancel, comment and a Reason group
         * whose option builder appends the id, for example option(2) giving
         * "contact_card.modal.reason.option.2".
         */
        public object Modal {
            public const val root: String = "contact_card.modal.root"

            public const val confirm: String = "contact_card.modal.confirm"

            public const val cancel: String = "contact_card.modal.cancel"

            public const val comment: String = "contact_card.modal.comment"

            public object Reason {
                public const val field: String = "contact_card.modal.reason.field"

                public const val picker: String = "contact_card.modal.reason.picker"

                public fun option(optionId: Int): String = "contact_card.modal.reason.option.$optionId"
            }
        }

        /**
         * root, a single option id for every entry, and a cancel id.
         */
        public object Picker {
            public const val root: String = "contact_card.picker.root"

            public const val option: String = "contact_card.picker.option"

            public const val cancel: String = "contact_card.picker.cancel"
        }

        /**
         * The only section id of the contact card.
         */
        public object Section {
            public const val profile: String = "contact_card.section.profile"
        }
    }

    /**
     * Login screen.
     */
    public object Login {
        /**
         * Username and password fields under "login.field.".
         */
        public object Field {
            public const val username: String = "login.field.username"

            public const val password: String = "login.field.password"
        }

        /**
         * The submit button is the only member of Button.
         */
        public object Button {
            public const val submit: String = "login.button.submit"
        }

        /**
         * Inline alert under the submit button.
         */
        public const val errorText: String = "login.error_text"

        /**
         * Semi-transparent overlay shown while post-login resume
         * runs.
         */
        public const val loadingOverlay: String = "login.loading_overlay"

        /**
         * spinner and loadingOverlay are two separate ids, "login.spinner" and
         * "login.loading_overlay", so each can be looked up on its own.
         */
        public const val spinner: String = "login.spinner"

        /**
         * «Сообщить о проблеме» link.
         */
        public const val reportButton: String = "login.report_button"
    }

    /**
     * Shell ids: the user's avatar, name and email, and one fixed id per tab.
     */
    public object Main {
        public const val userAvatar: String = "main.user_avatar"

        public const val userName: String = "main.user_name"

        public const val userEmail: String = "main.user_email"

        /**
         * Six tab ids, one each for calendar, changes, clients, companies, presentations and
         * settings.
         */
        public object Tab {
            public const val calendar: String = "main.tab.calendar"

            public const val changes: String = "main.tab.changes"

            public const val clients: String = "main.tab.clients"

            public const val companies: String = "main.tab.companies"

            public const val presentations: String = "main.tab.presentations"

            public const val settings: String = "main.tab.settings"
        }
    }

    /**
     * Activity card ids, grouped by part of the card. The indexed builders are RefPicker.option,
     * Quiz.row, Discussion.brandRow, Participants.personRow, avatar, companyRow, manualPersonRow,
     * manualEditButton and ClientCompanyPicker.option; among these only avatar takes an index, and
     * the rest take ids going by their parameter names.
     */
    public object ActivityCard {
        public const val root: String = "activity_card.root"

        /**
         * Title and close button of the card header; the close id differs from Nav.backButton and
         * Nav.cancelButton.
         */
        public object Header {
            public const val title: String = "activity_card.header.title"

            public const val closeButton: String = "activity_card.header.close_button"
        }

        /**
         * Field ids end in one of a few words, _trigger, _picker, _toggle, _input or _value, so
         * the kind of control can be read from the last segment of its tag.
         */
        public object Field {
            public const val typeTrigger: String = "activity_card.field.type_trigger"

            public const val subTypeTrigger: String = "activity_card.field.sub_type_trigger"

            /**
             * «Род мероприятия» picker.
             */
            public const val groupTrigger: String = "activity_card.field.group_trigger"

            /**
             * Client picker.
             */
            public const val clientTrigger: String = "activity_card.field.client_trigger"

            /**
             * Company picker.
             */
            public const val companyTrigger: String = "activity_card.field.company_trigger"

            /**
             * Time field; opens the time picker on click.
             */
            public const val startPicker: String = "activity_card.field.start_picker"

            /**
             * Validation.endBeforeStart refers to this control by its snake_case name end_picker,
             * which is the last segment of this value.
             */
            public const val endPicker: String = "activity_card.field.end_picker"

            /**
             * Toggle that switches the activity between planned and
             * completed.
             */
            public const val completeToggle: String = "activity_card.field.complete_toggle"

            /**
             * Section.doubleVisit has a separate value, "activity_card.section.double_visit", so
             * the toggle and its section never share a tag.
             */
            public const val doubleVisitToggle: String = "activity_card.field.double_visit_toggle"

            public const val onlineInput: String = "activity_card.field.online_input"

            public const val placeInput: String = "activity_card.field.place_input"

            public const val addressValue: String = "activity_card.field.address_value"

            public const val organizerInput: String = "activity_card.field.organizer_input"

            public const val notesInput: String = "activity_card.field.notes_input"

            public const val agreementsInput: String = "activity_card.field.agreements_input"
        }

        /**
         * Two banner ids, one for the locked state and one for a save error.
         */
        public object Banner {
            public const val locked: String = "activity_card.banner.locked"

            public const val saveError: String = "activity_card.banner.save_error"
        }

        /**
         * A picker inside the activity card, distinct from the top-level RefPicker: there
         * optionRow is unindexed, while option(optionId) here gives, for example,
         * "activity_card.ref_picker.option.4".
         */
        public object RefPicker {
            public const val root: String = "activity_card.ref_picker.root"

            public const val search: String = "activity_card.ref_picker.search"

            public fun option(optionId: Int): String = "activity_card.ref_picker.option.$optionId"

            /**
             * The clear button has a fixed id apart from the option builder, so it never collides
             * with any option value.
             */
            public const val clearButton: String = "activity_card.ref_picker.clear_button"
        }

        /**
         * Two validation messages with fixed ids under "activity_card.validation.".
         */
        public object Validation {
            /**
             * Inline text under `end_picker` when `endTime <= startTime`.
             */
            public const val endBeforeStart: String = "activity_card.validation.end_before_start"

            /**
             * Out-of-window has a fixed id like endBeforeStart; neither carries a field name
             * beyond its own.
             */
            public const val outOfWindow: String = "activity_card.validation.out_of_window"
        }

        /**
         * Start/stop control with three ids: a start button, the running bar and a finish button.
         */
        public object StartStop {
            /**
             * Initial state — single button.
             */
            public const val startButton: String = "activity_card.start_stop.start_button"

            /**
             * Running-state bar shown after Start is clicked.
             */
            public const val bar: String = "activity_card.start_stop.bar"

            /**
             * The finish button has its own id, apart from the start button and the bar.
             */
            public const val finishButton: String = "activity_card.start_stop.finish_button"
        }

        /**
         * The footer cancel and the Nav cancel below are different ids,
         * "activity_card.footer.cancel_button" and "activity_card.nav.cancel_button".
         */
        public object Footer {
            public const val cancelButton: String = "activity_card.footer.cancel_button"

            public const val saveButton: String = "activity_card.footer.save_button"

            public const val deleteButton: String = "activity_card.footer.delete_button"
        }

        /**
         * Navigation ids: a back button, a cancel button and a status pill.
         */
        public object Nav {
            public const val backButton: String = "activity_card.nav.back_button"

            public const val cancelButton: String = "activity_card.nav.cancel_button"

            /**
             * The status pill's id is fixed, whatever status it shows.
             */
            public const val statusPill: String = "activity_card.nav.status_pill"
        }

        /**
         * Eleven section ids. Several share a word with a group object (Participants, Discussion,
         * Gps, Quiz), but the section ids use a "section." segment, so
         * "activity_card.section.quiz" never equals a group id such as "activity_card.quiz.host".
         */
        public object Section {
            public const val linkage: String = "activity_card.section.linkage"

            public const val time: String = "activity_card.section.time"

            public const val doubleVisit: String = "activity_card.section.double_visit"

            public const val schedule: String = "activity_card.section.schedule"

            public const val gps: String = "activity_card.section.gps"

            public const val organizer: String = "activity_card.section.organizer"

            public const val participants: String = "activity_card.section.participants"

            public const val notes: String = "activity_card.section.notes"

            public const val agreements: String = "activity_card.section.agreements"

            public const val discussion: String = "activity_card.section.discussion"

            public const val quiz: String = "activity_card.section.quiz"
        }

        public object Quiz {
            /**
             * Quiz-host wrapper, so the spec can target the
             * screen-level surface.
             */
            public const val host: String = "activity_card.quiz.host"

            /**
             * back, empty and requiredBanner are fixed ids alongside host, while row below is
             * indexed by quiz id.
             */
            public const val back: String = "activity_card.quiz.back"

            public const val empty: String = "activity_card.quiz.empty"

            public const val requiredBanner: String = "activity_card.quiz.required_banner"

            /**
             * The same argument gives different tags here and on the company card: row(5) is
             * "activity_card.quiz.row.5" here and "company.card.quiz.row.5" there.
             */
            public fun row(quizId: Int): String = "activity_card.quiz.row.$quizId"
        }

        public object Discussion {
            /**
             * Picker panel sliding in over the section.
             */
            public const val panel: String = "activity_card.discussion.panel"

            /**
             * Discussion, Participants and ClientCompanyPicker each pair a panel id with a
             * panelBackdrop id, so the backdrop has a tag of its own apart from the panel.
             */
            public const val panelBackdrop: String = "activity_card.discussion.panel_backdrop"

            /**
             * sumValue and the panelSum id below are separate values, so the section's sum and the
             * panel's summary view do not share a tag.
             */
            public const val sumValue: String = "activity_card.discussion.sum_value"

            public const val needHint: String = "activity_card.discussion.need_hint"

            /**
             * The «Обсуждение» nav row in the section.
             */
            public const val navRow: String = "activity_card.discussion.nav_row"

            /**
             * Panel summary view.
             */
            public const val panelSum: String = "activity_card.discussion.panel_sum"

            /**
             * brandRow(9) gives "activity_card.discussion.brand_row.9"; PharmacyCard and
             * PharmacyDynamics also have brandRow builders, with their own prefixes.
             */
            public fun brandRow(brandId: Int): String = "activity_card.discussion.brand_row.$brandId"
        }

        public object Participants {
            /**
             * Section row showing the count badge.
             */
            public const val navRow: String = "activity_card.participants.nav_row"

            /**
             * Panel and backdrop ids for the participants panel, separate from navRow in the
             * section.
             */
            public const val panel: String = "activity_card.participants.panel"

            public const val panelBackdrop: String = "activity_card.participants.panel_backdrop"

            /**
             * Three tab ids: companies, persons and lecturers.
             */
            public const val tabCompanies: String = "activity_card.participants.tab_companies"

            public const val tabPersons: String = "activity_card.participants.tab_persons"

            public const val tabLecturers: String = "activity_card.participants.tab_lecturers"

            /**
             * The participants search id, distinct from ClientCompanyPicker.search and
             * RefPicker.search by prefix.
             */
            public const val search: String = "activity_card.participants.search"

            /**
             * Per-person row; suffix is the client id.
             */
            public fun personRow(clientId: Int): String = "activity_card.participants.person_row.$clientId"

            /**
             * Avatar badge; suffix is the confirmed-row index.
             */
            public fun avatar(idx: Int): String = "activity_card.participants.avatar.$idx"

            /**
             * Accordion group header; suffix is the company id.
             */
            public fun companyRow(companyId: Int): String = "activity_card.participants.company_row.$companyId"

            /**
             * countValue and confirmed are fixed ids; avatar(idx) above is the indexed one among
             * the confirmed participants.
             */
            public const val countValue: String = "activity_card.participants.count_value"

            public const val confirmed: String = "activity_card.participants.confirmed"

            /**
             * Badge on a manually entered lecturer row.
             */
            public const val lecturerBadge: String = "activity_card.participants.lecturer_badge"

            /**
             * Add-manual-lecturer tile. `manual_form` is the panel body
             * shown when it was clicked.
             */
            public const val addManualLecturer: String = "activity_card.participants.add_manual_lecturer"

            /**
             * Form body and its inputs, each with its own "manual_form_" id.
             */
            public const val manualForm: String = "activity_card.participants.manual_form"

            public const val manualFormFirstName: String = "activity_card.participants.manual_form_first_name"

            public const val manualFormMiddleName: String = "activity_card.participants.manual_form_middle_name"

            public const val manualFormLastName: String = "activity_card.participants.manual_form_last_name"

            public const val manualFormDegree: String = "activity_card.participants.manual_form_degree"

            public const val manualFormSpecialization: String = "activity_card.participants.manual_form_specialization"

            public const val manualFormSave: String = "activity_card.participants.manual_form_save"

            /**
             * Save, cancel and delete of the manual form are three separate ids.
             */
            public const val manualFormCancel: String = "activity_card.participants.manual_form_cancel"

            /**
             * Delete action on the manual lecturer form.
             */
            public const val manualFormDelete: String = "activity_card.participants.manual_form_delete"

            /**
             * manualPersonRow and manualEditButton take the same personId, so manualPersonRow(4),
             * "activity_card.participants.manual_person_row.4", pairs with manualEditButton(4),
             * "activity_card.participants.manual_edit_button.4"; both are apart from personRow,
             * which takes a client id.
             */
            public fun manualPersonRow(personId: Int): String = "activity_card.participants.manual_person_row.$personId"

            /**
             * Edit button on a manual lecturer row.
             */
            public fun manualEditButton(personId: Int): String = "activity_card.participants.manual_edit_button.$personId"
        }

        /**
         * Two GPS ids; marker is unindexed, so every marker tile shares one tag.
         */
        public object Gps {
            /**
             * Geo-fence range warning label.
             */
            public const val rangeWarning: String = "activity_card.gps.range_warning"

            /**
             * Per-marker tile.
             */
            public const val marker: String = "activity_card.gps.marker"
        }

        /**
         * Three presentation ids inside the activity card, separate from the top-level
         * PresentationsScreen.
         */
        public object Presentations {
            /**
             * Body — opens the in-card presentations slot.
             */
            public const val section: String = "activity_card.presentations.section"

            /**
             * Empty-body launcher button.
             */
            public const val showButton: String = "activity_card.presentations.show_button"

            /**
             * Player close affordance.
             */
            public const val playerClose: String = "activity_card.presentations.player_close"
        }

        /**
         * Client and company picker. The search id and option(optionId) belong to this picker
         * only; option(5) is "activity_card.client_company_picker.option.5".
         */
        public object ClientCompanyPicker {
            /**
             * Client / company picker panel.
             */
            public const val panel: String = "activity_card.client_company_picker.panel"

            public const val panelBackdrop: String = "activity_card.client_company_picker.panel_backdrop"

            /**
             * Search filter input above the options list.
             */
            public const val search: String = "activity_card.client_company_picker.search"

            /**
             * Per-option row inside the picker.
             */
            public fun option(optionId: Int): String = "activity_card.client_company_picker.option.$optionId"

            /**
             * A fixed id, not an option value, so it never collides with an option whatever
             * optionId is passed.
             */
            public const val noClientRow: String = "activity_card.client_company_picker.no_client_row"
        }

        /**
         * Root of the confirmation modal; the delete action that opens it is Footer.deleteButton.
         */
        public object DeleteConfirm {
            /**
             * Confirmation modal opened by the footer delete button.
             */
            public const val root: String = "activity_card.delete_confirm.root"

            /**
             * Confirm is the only button id here; the modal defines no cancel id.
             */
            public const val confirmButton: String = "activity_card.delete_confirm.confirm_button"
        }
    }

    /**
     * Pharmacy card screen.
     */
    public object PharmacyCard {
        /**
         * Pharmacy card ids. cell(skuId, kind) is the only builder in this file that takes a
         * String, and it puts kind in unchanged: cell(7, "x") gives "pharmacy_card.cell.7.x", and
         * a kind containing a dot adds another segment to the tag.
         */
        public const val screen: String = "pharmacy_card.screen"

        public const val header: String = "pharmacy_card.header"

        /**
         * Counter, error and retry are fixed ids; error and retry also appear in PharmacyDynamics
         * with their own prefix.
         */
        public const val counter: String = "pharmacy_card.counter"

        public const val error: String = "pharmacy_card.error"

        public const val retry: String = "pharmacy_card.retry"

        public const val table: String = "pharmacy_card.table"

        public const val banner: String = "pharmacy_card.banner"

        public const val save: String = "pharmacy_card.save"

        public const val cancel: String = "pharmacy_card.cancel"

        /**
         * A readonly badge id; save and cancel above are the editing controls of this card.
         */
        public const val readonlyBadge: String = "pharmacy_card.readonly_badge"

        public const val empty: String = "pharmacy_card.empty"

        /**
         * brandRow(2) is "pharmacy_card.brand_row.2" and skuRow(2) is "pharmacy_card.sku_row.2";
         * the same Int gives different tags for a brand and an SKU.
         */
        public fun brandRow(brandId: Int): String = "pharmacy_card.brand_row.$brandId"

        public fun skuRow(skuId: Int): String = "pharmacy_card.sku_row.$skuId"

        public fun cell(
            skuId: Int,
            kind: String,
        ): String = "pharmacy_card.cell.$skuId.$kind"
    }

    /**
     * Pharmacy dynamics view.
     */
    public object PharmacyDynamics {
        /**
         * Pharmacy dynamics view. column(checkpointId) and cell(skuId, checkpointId) share the
         * checkpoint id, so column(2), "pharmacy_dynamics.column.2", matches the last segment of
         * every cell ending in ".2". Argument order matters: cell(3, 12) is
         * "pharmacy_dynamics.cell.3.12" while cell(12, 3) is "pharmacy_dynamics.cell.12.3".
         */
        public const val screen: String = "pharmacy_dynamics.screen"

        public const val back: String = "pharmacy_dynamics.back"

        public const val counter: String = "pharmacy_dynamics.counter"

        public const val retry: String = "pharmacy_dynamics.retry"

        public const val empty: String = "pharmacy_dynamics.empty"

        public const val error: String = "pharmacy_dynamics.error"

        /**
         * Legend and table ids; the table's rows, columns and cells come from the builders below.
         */
        public const val legend: String = "pharmacy_dynamics.legend"

        public const val table: String = "pharmacy_dynamics.table"

        public fun brandRow(brandId: Int): String = "pharmacy_dynamics.brand_row.$brandId"

        public fun skuRow(skuId: Int): String = "pharmacy_dynamics.sku_row.$skuId"

        public fun column(checkpointId: Int): String = "pharmacy_dynamics.column.$checkpointId"

        public fun cell(
            skuId: Int,
            checkpointId: Int,
        ): String = "pharmacy_dynamics.cell.$skuId.$checkpointId"
    }

    /**
     * Host for the presentation webview.
     * Close button is the primary path back to the parent navigator.
     */
    public object PresentationsScreen {
        /**
         * The root, the webview and the close button each have their own id.
         */
        public const val root: String = "presentations_screen.root"

        public const val webview: String = "presentations_screen.webview"

        public const val closeButton: String = "presentations_screen.close_button"

        /**
         * The postponed prompt and its confirm control are two ids; this object defines no cancel
         * id for the prompt.
         */
        public const val postponedPrompt: String = "presentations_screen.postponed_prompt"

        public const val postponedPromptConfirm: String = "presentations_screen.postponed_prompt_confirm"

        /**
         * Empty state of the presentations screen.
         */
        public object Empty {
            /**
             * Empty-state ids under "presentations_screen.empty.", including a sync button
             * separate from SyncScreen.Button.sync.
             */
            public const val root: String = "presentations_screen.empty.root"

            public const val title: String = "presentations_screen.empty.title"

            public const val statusLabel: String = "presentations_screen.empty.status_label"

            public const val counterLabel: String = "presentations_screen.empty.counter_label"

            public const val syncButton: String = "presentations_screen.empty.sync_button"
        }
    }

    /**
     * Generic picker fullscreen modal.
     */
    public object RefPicker {
        /**
         * Top-level picker modal. optionRow, optionRadioDot and optionCheckbox carry no index, so
         * every option row shares those tags; the activity card's RefPicker uses indexed options
         * instead.
         */
        public const val root: String = "ref_picker.root"

        public const val title: String = "ref_picker.title"

        public const val searchInput: String = "ref_picker.search_input"

        public const val cancelButton: String = "ref_picker.cancel_button"

        public const val doneButton: String = "ref_picker.done_button"

        public const val optionRow: String = "ref_picker.option_row"

        /**
         * Two empty states: emptyFiltered and emptyNoOptions, so a search with no hits and a list
         * with nothing in it give different tags.
         */
        public const val emptyFiltered: String = "ref_picker.empty_filtered"

        public const val emptyNoOptions: String = "ref_picker.empty_no_options"

        /**
         * Overflow `+N` chip on the multi-select field row that opens
         * the picker.
         */
        public const val selectedStackChip: String = "ref_picker.selected_stack_chip"

        /**
         * «ВЫБРАНО: N» label rendered next to the search input
         * in multi-select mode.
         */
        public const val selectedCountLabel: String = "ref_picker.selected_count_label"

        /**
         * Radio-style control on every visible option row
         * in single-select mode.
         */
        public const val optionRadioDot: String = "ref_picker.option_radio_dot"

        /**
         * Checkbox-style control on every visible option row in
         * multi-select mode.
         */
        public const val optionCheckbox: String = "ref_picker.option_checkbox"
    }

    /**
     * Settings tab screen.
     */
    public object SettingsScreen {
        /**
         * Root, title and subtitle of the settings tab; the cards below each have their own
         * objects and prefixes.
         */
        public const val root: String = "settings_screen.root"

        public const val title: String = "settings_screen.title"

        public const val subtitle: String = "settings_screen.subtitle"
    }

    /**
     * About card: title, a version row and the value shown in it.
     */
    public object SettingsAboutCard {
        public const val title: String = "settings_about_card.title"

        public const val versionRow: String = "settings_about_card.version_row"

        public const val versionValue: String = "settings_about_card.version_value"
    }

    /**
     * Locale and theme rows each have three segment ids. Both include a System segment, kept apart
     * by their locale_ and theme_ prefixes: "settings_application_card.locale_segment_system"
     * against "settings_application_card.theme_segment_system".
     */
    public object SettingsApplicationCard {
        public const val title: String = "settings_application_card.title"

        public const val localeRow: String = "settings_application_card.locale_row"

        public const val localeSegmentSystem: String = "settings_application_card.locale_segment_system"

        public const val localeSegmentRu: String = "settings_application_card.locale_segment_ru"

        public const val localeSegmentEn: String = "settings_application_card.locale_segment_en"

        public const val themeRow: String = "settings_application_card.theme_row"

        public const val themeSegmentSystem: String = "settings_application_card.theme_segment_system"

        public const val themeSegmentLight: String = "settings_application_card.theme_segment_light"

        public const val themeSegmentDark: String = "settings_application_card.theme_segment_dark"
    }

    /**
     * Data card: a title, the sync row and its meta line.
     */
    public object SettingsDataCard {
        public const val title: String = "settings_data_card.title"

        public const val syncRow: String = "settings_data_card.sync_row"

        public const val syncRowMeta: String = "settings_data_card.sync_row_meta"
    }

    /**
     * Settings profile card.
     */
    public object SettingsProfileCard {
        /**
         * Profile card title, avatar, name and email; Main holds a separate set of user avatar,
         * name and email ids.
         */
        public const val title: String = "settings_profile_card.title"

        public const val avatar: String = "settings_profile_card.avatar"

        public const val nameLabel: String = "settings_profile_card.name_label"

        public const val emailLabel: String = "settings_profile_card.email_label"
    }

    /**
     * Session card: title and the logout row.
     */
    public object SettingsSessionCard {
        public const val title: String = "settings_session_card.title"

        public const val logoutRow: String = "settings_session_card.logout_row"
    }

    /**
     * Double-confirm logout modal.
     */
    public object SettingsLogout {
        /**
         * The two prompts are numbered 1 and 2 in both names and values. The second adds a body id
         * and uses exit where the first uses continue; resettingOverlay carries no prompt number.
         */
        public const val prompt1Title: String = "settings_logout.prompt1_title"

        public const val prompt1Continue: String = "settings_logout.prompt1_continue"

        public const val prompt1Cancel: String = "settings_logout.prompt1_cancel"

        public const val prompt2Title: String = "settings_logout.prompt2_title"

        public const val prompt2Body: String = "settings_logout.prompt2_body"

        public const val prompt2Exit: String = "settings_logout.prompt2_exit"

        public const val prompt2Cancel: String = "settings_logout.prompt2_cancel"

        public const val resettingOverlay: String = "settings_logout.resetting_overlay"
    }

    /**
     * Settings placeholder; Screen.Settings.placeholder is a different value,
     * "screen.settings.placeholder".
     */
    public object Settings {
        public object Placeholder {
            public const val title: String = "settings.placeholder.title"

            public const val subtitle: String = "settings.placeholder.subtitle"
        }
    }

    /**
     * Shared support banner.
     */
    public object SupportBanner {
        /**
         * Root and label of the support banner.
         */
        public const val root: String = "support_banner.root"

        public const val label: String = "support_banner.label"
    }

    /**
     * Support full-screen modal.
     */
    public object SupportScreen {
        /**
         * Support screen ids; reportIdField and tokenField are two separate inputs.
         */
        public const val root: String = "support_screen.root"

        public const val activeTitle: String = "support_screen.active_title"

        public const val closeButton: String = "support_screen.close_button"

        public const val reportIdField: String = "support_screen.report_id_field"

        public const val tokenField: String = "support_screen.token_field"

        public const val statusLabel: String = "support_screen.status_label"

        /**
         * saveTokenButton and changeTokenButton have separate ids, as do loadButton and
         * exitButton.
         */
        public const val saveTokenButton: String = "support_screen.save_token_button"

        public const val changeTokenButton: String = "support_screen.change_token_button"

        public const val loadButton: String = "support_screen.load_button"

        public const val exitButton: String = "support_screen.exit_button"
    }

    /**
     * Manual sync surface.
     */
    public object SyncScreen {
        /**
         * Sync screen ids; the locked banner, titles, labels, stages and buttons all sit under
         * "sync_screen.".
         */
        public const val root: String = "sync_screen.root"

        /**
         * Lockout banner mounted inside the screen root.
         */
        public const val lockedBanner: String = "sync_screen.locked_banner"

        /**
         * initialTitle and title are two separate ids.
         */
        public const val initialTitle: String = "sync_screen.initial_title"

        public const val title: String = "sync_screen.title"

        public const val stateLabel: String = "sync_screen.state_label"

        public const val phaseLabel: String = "sync_screen.phase_label"

        public const val progressBar: String = "sync_screen.progress_bar"

        /**
         * counterLabel and presenterCounterLabel are separate, so the two counters have different
         * tags.
         */
        public const val counterLabel: String = "sync_screen.counter_label"

        public const val presenterCounterLabel: String = "sync_screen.presenter_counter_label"

        public const val errorReasonLabel: String = "sync_screen.error_reason_label"

        public const val lastSyncedLabel: String = "sync_screen.last_synced_label"

        /**
         * Two stage ids, data and presentations.
         */
        public object Stage {
            public const val data: String = "sync_screen.stage.data"

            public const val presentations: String = "sync_screen.stage.presentations"
        }

        /**
         * Sync, retry, close, report and continue buttons, each fixed.
         */
        public object Button {
            public const val sync: String = "sync_screen.button.sync"

            public const val retry: String = "sync_screen.button.retry"

            public const val close: String = "sync_screen.button.close"

            public const val report: String = "sync_screen.button.report"

            /**
             * continue is a hard keyword in Kotlin and can only be a name in backticks; here both
             * the member name and the value end with the word button.
             */
            public const val continueButton: String = "sync_screen.button.continue_button"
        }
    }

    /**
     * Root, a report id label and a dismiss control.
     */
    public object ThankYouScreen {
        public const val root: String = "thank_you_screen.root"

        public const val reportId: String = "thank_you_screen.report_id"

        public const val dismiss: String = "thank_you_screen.dismiss"
    }

    /**
     * Sync-failure banner.
     */
    public object SyncFailureBanner {
        /**
         * Root and the button that opens the screen behind the banner.
         */
        public const val root: String = "sync_failure_banner.root"

        public const val openButton: String = "sync_failure_banner.open_button"
    }

    /**
     * Bottom fixed alert.
     */
    public object AutoPromptAlert {
        /**
         * Same three member names as EmailFallbackAlert (root, dismissButton, sendButton), told
         * apart by their auto_prompt_alert and email_fallback_alert prefixes.
         */
        public const val root: String = "auto_prompt_alert.root"

        public const val dismissButton: String = "auto_prompt_alert.dismiss_button"

        public const val sendButton: String = "auto_prompt_alert.send_button"
    }

    /**
     * Fallback alert.
     */
    public object EmailFallbackAlert {
        /**
         * Root, dismiss and send ids, matching AutoPromptAlert apart from the prefix.
         */
        public const val root: String = "email_fallback_alert.root"

        public const val dismissButton: String = "email_fallback_alert.dismiss_button"

        public const val sendButton: String = "email_fallback_alert.send_button"
    }

    /**
     * Error report screen.
     */
    public object ErrorScreen {
        /**
         * Root, title and a sending indicator for the error screen.
         */
        public const val root: String = "error_screen.root"

        public const val title: String = "error_screen.title"

        public const val sendingIndicator: String = "error_screen.sending_indicator"

        /**
         * Text field id; its value is "error_screen.textfield", a single word with no separating
         * underscore.
         */
        public const val textfield: String = "error_screen.textfield"

        public const val dismissButton: String = "error_screen.dismiss_button"

        /**
         * The send button, alongside dismissButton above.
         */
        public const val sendButton: String = "error_screen.send_button"
    }
}
