package ru.taldaza.features.activitycard;

public final class R {
  private R() {
  }

  public static final class string {
    public static int activity_card_button_cancel_activity = 2131492864;

    public static int activity_card_button_delete = 2131492865;

    public static int activity_card_button_finish = 2131492866;

    public static int activity_card_button_save = 2131492867;

    public static int activity_card_button_start = 2131492868;

    public static int activity_card_cancel_reason_empty = 2131492869;

    public static int activity_card_cancel_reason_title = 2131492870;

    public static int activity_card_delete_confirm_body = 2131492871;

    public static int activity_card_delete_confirm_confirm = 2131492872;

    public static int activity_card_delete_confirm_dismiss = 2131493681;

    public static int activity_card_delete_confirm_text = 2131493682;

    public static int activity_card_delete_confirm_title = 2131492873;

    public static int activity_card_discussion_hint = 2131492874;

    public static int activity_card_discussion_need_discussion = 2131492875;

    public static int activity_card_discussion_sum = 2131492876;

    public static int activity_card_discussion_title = 2131492877;

    public static int activity_card_double_visit_label = 2131492878;

    public static int activity_card_double_visit_read_only = 2131492879;

    public static int activity_card_error_end_before_start = 2131492880;

    public static int activity_card_error_out_of_window = 2131492881;

    public static int activity_card_error_save_failed = 2131492882;

    public static int activity_card_field_address = 2131492883;

    public static int activity_card_field_agreements_placeholder = 2131492884;

    public static int activity_card_field_client = 2131492885;

    public static int activity_card_field_company = 2131492886;

    public static int activity_card_field_end = 2131492887;

    public static int activity_card_field_group = 2131492888;

    public static int activity_card_field_mark_done = 2131492889;

    public static int activity_card_field_notes_placeholder = 2131492890;

    public static int activity_card_field_online = 2131492891;

    public static int activity_card_field_organizer = 2131492892;

    public static int activity_card_field_place = 2131492893;

    public static int activity_card_field_start = 2131492894;

    public static int activity_card_field_subtype = 2131492895;

    public static int activity_card_field_type = 2131492896;

    public static int activity_card_gps_captured = 2131492897;

    public static int activity_card_gps_capturing = 2131492898;

    public static int activity_card_gps_out_of_range = 2131492899;

    public static int activity_card_gps_planned = 2131492900;

    public static int activity_card_gps_range = 2131492901;

    public static int activity_card_gps_unavailable = 2131492902;

    public static int activity_card_locked_completed_subtitle = 2131492903;

    public static int activity_card_locked_completed_title = 2131492904;

    public static int activity_card_locked_window_subtitle = 2131492905;

    public static int activity_card_locked_window_title = 2131492906;

    public static int activity_card_nav_back = 2131492907;

    public static int activity_card_participants_add_manual_lecturer = 2131492908;

    public static int activity_card_participants_companies = 2131492909;

    public static int activity_card_participants_confirmed = 2131492910;

    public static int activity_card_participants_lecturer = 2131492911;

    public static int activity_card_participants_lecturers = 2131492912;

    public static int activity_card_participants_manual_form_academic_degree = 2131492913;

    public static int activity_card_participants_manual_form_delete = 2131492914;

    public static int activity_card_participants_manual_form_delete_confirm = 2131492915;

    public static int activity_card_participants_manual_form_first_name = 2131492916;

    public static int activity_card_participants_manual_form_last_name = 2131492917;

    public static int activity_card_participants_manual_form_middle_name = 2131492918;

    public static int activity_card_participants_manual_form_specialization = 2131492919;

    public static int activity_card_participants_manual_form_title_edit = 2131492920;

    public static int activity_card_participants_manual_form_title_new = 2131492921;

    public static int activity_card_participants_persons = 2131492922;

    public static int activity_card_participants_search = 2131492923;

    public static int activity_card_participants_selected = 2131492924;

    public static int activity_card_participants_title = 2131492925;

    public static int activity_card_picker_clear = 2131492926;

    public static int activity_card_picker_client_title = 2131492927;

    public static int activity_card_picker_company_title = 2131492928;

    public static int activity_card_picker_empty = 2131492929;

    public static int activity_card_picker_no_client = 2131492930;

    public static int activity_card_picker_placeholder = 2131492931;

    public static int activity_card_picker_search_hint = 2131493683;

    public static int activity_card_picker_search_placeholder = 2131492932;

    public static int activity_card_picker_subtype_title = 2131492933;

    public static int activity_card_picker_type_title = 2131492934;

    public static int activity_card_presentations_brand_not_in_discussion = 2131492935;

    public static int activity_card_presentations_show = 2131492936;

    public static int activity_card_quiz_close = 2131492937;

    public static int activity_card_quiz_empty = 2131492938;

    public static int activity_card_quiz_required_blocked = 2131492939;

    public static int activity_card_quiz_required_mark = 2131492940;

    public static int activity_card_quiz_status_filled = 2131492941;

    public static int activity_card_quiz_status_unfilled = 2131492942;

    public static int activity_card_section_agreements = 2131492943;

    public static int activity_card_section_complete = 2131492944;

    public static int activity_card_section_discussion = 2131492945;

    public static int activity_card_section_double_visit = 2131492946;

    public static int activity_card_section_gps = 2131492947;

    public static int activity_card_section_linkage = 2131492948;

    public static int activity_card_section_notes = 2131492949;

    public static int activity_card_section_organizer = 2131492950;

    public static int activity_card_section_participants = 2131492951;

    public static int activity_card_section_presentations = 2131492952;

    public static int activity_card_section_quiz = 2131492953;

    public static int activity_card_section_schedule = 2131492954;

    public static int activity_card_section_time = 2131492955;

    public static int activity_card_startstop_blocked_in_progress = 2131492956;

    public static int activity_card_startstop_in_progress_note = 2131492957;

    public static int activity_card_startstop_read_only = 2131492958;

    public static int activity_card_status_cancelled = 2131492959;

    public static int activity_card_status_done = 2131492960;

    public static int activity_card_status_in_progress = 2131492961;

    public static int activity_card_status_planned = 2131492962;

    public static int activity_card_title_create = 2131492963;

    public static int activity_card_title_edit = 2131492964;

    public static int activity_card_validation_ok = 2131493684;

    public static int modal_button_cancel = 2131493487;

    public static int modal_button_close = 2131493488;

    public static int pharmacy_card_cancel = 2131493526;

    public static int pharmacy_card_empty = 2131493527;

    public static int pharmacy_card_error = 2131493528;

    public static int pharmacy_card_in_stock_counter = 2131493529;

    public static int pharmacy_card_prev_no = 2131493530;

    public static int pharmacy_card_prev_yes = 2131493531;

    public static int pharmacy_card_readonly = 2131493532;

    public static int pharmacy_card_retry = 2131493533;

    public static int pharmacy_card_save = 2131493534;

    public static int pharmacy_card_save_error = 2131493535;

    public static int pharmacy_card_saved_banner = 2131493536;

    public static int pharmacy_card_title = 2131493537;

    public static int pharmacy_card_validation_order_required = 2131493538;

    public static int pharmacy_card_validation_price_required = 2131493539;

    private string() {
    }
  }
}
