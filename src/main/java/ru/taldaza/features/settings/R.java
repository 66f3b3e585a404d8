package ru.taldaza.features.settings;

public final class R {
  private R() {
  }

  public static final class string {
    public static int app_tab_settings = 2131492973;

    public static int modal_button_cancel = 2131493487;

    public static int settings_about_version_label = 2131493567;

    public static int settings_about_version_value = 2131493568;

    public static int settings_application_locale_label = 2131493569;

    public static int settings_application_theme_label = 2131493570;

    public static int settings_card_about_title = 2131493571;

    public static int settings_card_application_title = 2131493572;

    public static int settings_card_data_title = 2131493573;

    public static int settings_card_profile_title = 2131493574;

    public static int settings_card_session_title = 2131493575;

    public static int settings_card_support_title = 2131493576;

    public static int settings_locale_segment_en = 2131493577;

    public static int settings_locale_segment_ru = 2131493578;

    public static int settings_locale_segment_system = 2131493579;

    public static int settings_logout_prompt1_continue = 2131493580;

    public static int settings_logout_prompt1_title = 2131493581;

    public static int settings_logout_prompt2_body = 2131493582;

    public static int settings_logout_prompt2_exit = 2131493583;

    public static int settings_logout_prompt2_title = 2131493584;

    public static int settings_profile_email_placeholder = 2131493587;

    public static int settings_profile_initials_fallback = 2131493588;

    public static int settings_profile_name_placeholder = 2131493589;

    public static int settings_session_logout_label = 2131493590;

    public static int settings_subtitle = 2131493591;

    public static int settings_support_description = 2131493592;

    public static int settings_support_title = 2131493593;

    public static int settings_sync_meta_error = 2131493594;

    public static int settings_theme_segment_dark = 2131493595;

    public static int settings_theme_segment_light = 2131493596;

    public static int settings_theme_segment_system = 2131493597;

    public static int support_active_report_label = 2131493605;

    public static int support_active_title = 2131493606;

    public static int support_confirm_exit_message = 2131493608;

    public static int support_confirm_exit_title = 2131493609;

    public static int support_confirm_no = 2131493687;

    public static int support_confirm_proceed = 2131493610;

    public static int support_confirm_swap_message = 2131493611;

    public static int support_confirm_swap_title = 2131493612;

    public static int support_confirm_yes = 2131493688;

    public static int support_enter_failed = 2131493618;

    public static int support_exit_button = 2131493619;

    public static int support_exit_failed = 2131493620;

    public static int support_load_button = 2131493621;

    public static int support_report_id_invalid = 2131493624;

    public static int support_report_id_label = 2131493625;

    public static int support_report_id_placeholder = 2131493626;

    public static int support_screen_title = 2131493627;

    public static int support_status_bad_token = 2131493628;

    public static int support_status_expired = 2131493629;

    public static int support_status_loading = 2131493630;

    public static int support_status_network = 2131493631;

    public static int support_status_not_found = 2131493632;

    public static int support_status_rate_limited = 2131493633;

    public static int support_token_change = 2131493634;

    public static int support_token_label = 2131493635;

    public static int support_token_placeholder = 2131493636;

    public static int support_token_save = 2131493637;

    public static int sync_screen_title = 2131493670;

    private string() {
    }
  }
}
