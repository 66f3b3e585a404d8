package ru.taldaza.features.calendar;

public final class R {

    private R() {}

    public static final class string {
        private string() {}
        public static int calendar_fab_new = 2131492994;
        public static int calendar_action_calendar = 2131493685;
        public static int calendar_view_day = 2131493029;
        public static int calendar_view_week = 2131493031;
        public static int calendar_view_workweek = 2131493032;
        public static int calendar_view_month = 2131493030;
        public static int calendar_nav_prev = 2131493003;
        public static int calendar_nav_next = 2131493002;
        public static int calendar_nav_today = 2131493004;
        public static int calendar_menu_hours = 2131493000;
        public static int calendar_menu_period = 2131493001;
        public static int calendar_hours_working = 2131492998;
        public static int calendar_hours_morning = 2131492997;
        public static int calendar_hours_evening = 2131492996;
        public static int calendar_hours_all = 2131492995;
        public static int calendar_loading_title = 2131492999;
        public static int calendar_empty_title = 2131492991;
        public static int calendar_empty_subtitle = 2131492990;
        public static int calendar_error_title = 2131492993;
        public static int calendar_error_subtitle = 2131492992;
        public static int calendar_planning_title_clients = 2131493023;
        public static int calendar_planning_title_companies = 2131493024;
        public static int calendar_planning_expand_all = 2131493017;
        public static int calendar_planning_collapse_all = 2131493010;
        public static int calendar_planning_select = 2131493021;
        public static int calendar_planning_select_done = 2131493022;
        public static int calendar_planning_search_clients = 2131493019;
        public static int calendar_planning_search_companies = 2131493020;
        public static int calendar_planning_empty_no_data_title = 2131493016;
        public static int calendar_planning_empty_no_data_subtitle = 2131493015;
        public static int calendar_planning_empty_filtered_out_title = 2131493014;
        public static int calendar_planning_empty_filtered_out_subtitle = 2131493013;
        public static int calendar_planning_confirm_cancel = 2131493011;
        public static int calendar_planning_confirm_schedule = 2131493012;
        public static int calendar_planning_alert_title = 2131493009;
        public static int calendar_planning_alert_same_day = 2131493007;
        public static int calendar_planning_alert_overlap = 2131493006;
        public static int calendar_planning_alert_no_available_clients = 2131493005;
        public static int calendar_planning_alert_save_error = 2131493008;
        public static int calendar_planning_retry = 2131493018;
        public static int calendar_reschedule_confirm_title = 2131493028;
        public static int calendar_reschedule_confirm_body_same_day = 2131493026;
        public static int calendar_reschedule_confirm_body_new_day = 2131493025;
        public static int calendar_reschedule_confirm_confirm = 2131493027;
        public static int calendar_reschedule_confirm_cancel = 2131493686;
        public static int common_ok = 2131493128;
        public static int calendar_visible_items_target_only = 2131493036;
        public static int calendar_visible_items_planning_clients = 2131493034;
        public static int calendar_visible_items_planning_companies = 2131493035;
        public static int calendar_visible_items_menu = 2131493033;
        public static int modal_button_cancel = 2131493487;
    }

    public static final class plurals {
        private plurals() {}
        public static int calendar_planning_alert_not_fitting_day = 2131427328;
    }
}
