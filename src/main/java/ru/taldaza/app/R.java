package ru.taldaza.app;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int splash_background = 2130968582;
  }

  public static final class drawable {

    private drawable() {}

    public static int ic_launcher_background = 2131099657;

    public static int ic_launcher_foreground = 2131099658;

    public static int ic_launcher_monochrome = 2131099659;

    public static int wb_logo = 2131099674;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 2131361792;

    public static int ic_launcher_round = 2131361793;
  }

  public static final class plurals {

    private plurals() {}

    public static int calendar_planning_alert_not_fitting_day = 2131427328;

    public static int changes_counter = 2131427329;

    public static int contacts_counter = 2131427330;

    public static int list_counter = 2131427331;
  }

  public static final class string {

    private string() {}

    public static int activity_card_button_cancel_activity = 2131492864;

    public static int activity_card_button_delete = 2131492865;

    public static int activity_card_button_finish = 2131492866;

    public static int activity_card_button_save = 2131492867;

    public static int activity_card_button_start = 2131492868;

    public static int activity_card_cancel_reason_empty = 2131492869;

    public static int activity_card_cancel_reason_title = 2131492870;

    public static int activity_card_delete_confirm_body = 2131492871;

    public static int activity_card_delete_confirm_confirm = 2131492872;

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

    public static int activity_card_picker_search_placeholder = 2131492932;

    public static int activity_card_picker_subtype_title = 2131492933;

    public static int activity_card_picker_type_title = 2131492934;

    public static int activity_card_presentations_brand_not_in_discussion = 2131492935;

    public static int activity_card_presentations_show = 2131492936;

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

    public static int app_tab_calendar = 2131492968;

    public static int app_tab_changes = 2131492969;

    public static int app_tab_clients = 2131492970;

    public static int app_tab_companies = 2131492971;

    public static int app_tab_presentations = 2131492972;

    public static int app_tab_settings = 2131492973;

    public static int app_title = 2131492974;

    public static int applied_chips_bar_button_clear_all = 2131492975;

    public static int applied_chips_bar_button_clear_all_a11y = 2131492976;

    public static int applied_chips_bar_chip_body_a11y = 2131492977;

    public static int applied_chips_bar_chip_remove_a11y = 2131492978;

    public static int auth_error_identity_locked = 2131492979;

    public static int auth_error_no_network = 2131492980;

    public static int auth_error_report_button = 2131492981;

    public static int auth_error_server_error = 2131492982;

    public static int auth_error_timeout = 2131492983;

    public static int auth_error_wrong_credentials = 2131492984;

    public static int auth_loading = 2131492985;

    public static int auto_prompt_dismiss_button = 2131492986;

    public static int auto_prompt_message = 2131492987;

    public static int auto_prompt_send_button = 2131492988;

    public static int auto_prompt_title = 2131492989;

    public static int calendar_empty_subtitle = 2131492990;

    public static int calendar_empty_title = 2131492991;

    public static int calendar_error_subtitle = 2131492992;

    public static int calendar_error_title = 2131492993;

    public static int calendar_fab_new = 2131492994;

    public static int calendar_hours_all = 2131492995;

    public static int calendar_hours_evening = 2131492996;

    public static int calendar_hours_morning = 2131492997;

    public static int calendar_hours_working = 2131492998;

    public static int calendar_loading_title = 2131492999;

    public static int calendar_menu_hours = 2131493000;

    public static int calendar_menu_period = 2131493001;

    public static int calendar_nav_next = 2131493002;

    public static int calendar_nav_prev = 2131493003;

    public static int calendar_nav_today = 2131493004;

    public static int calendar_planning_alert_no_available_clients = 2131493005;

    public static int calendar_planning_alert_overlap = 2131493006;

    public static int calendar_planning_alert_same_day = 2131493007;

    public static int calendar_planning_alert_save_error = 2131493008;

    public static int calendar_planning_alert_title = 2131493009;

    public static int calendar_planning_collapse_all = 2131493010;

    public static int calendar_planning_confirm_cancel = 2131493011;

    public static int calendar_planning_confirm_schedule = 2131493012;

    public static int calendar_planning_empty_filtered_out_subtitle = 2131493013;

    public static int calendar_planning_empty_filtered_out_title = 2131493014;

    public static int calendar_planning_empty_no_data_subtitle = 2131493015;

    public static int calendar_planning_empty_no_data_title = 2131493016;

    public static int calendar_planning_expand_all = 2131493017;

    public static int calendar_planning_retry = 2131493018;

    public static int calendar_planning_search_clients = 2131493019;

    public static int calendar_planning_search_companies = 2131493020;

    public static int calendar_planning_select = 2131493021;

    public static int calendar_planning_select_done = 2131493022;

    public static int calendar_planning_title_clients = 2131493023;

    public static int calendar_planning_title_companies = 2131493024;

    public static int calendar_reschedule_confirm_body_new_day = 2131493025;

    public static int calendar_reschedule_confirm_body_same_day = 2131493026;

    public static int calendar_reschedule_confirm_confirm = 2131493027;

    public static int calendar_reschedule_confirm_title = 2131493028;

    public static int calendar_view_day = 2131493029;

    public static int calendar_view_month = 2131493030;

    public static int calendar_view_week = 2131493031;

    public static int calendar_view_workweek = 2131493032;

    public static int calendar_visible_items_menu = 2131493033;

    public static int calendar_visible_items_planning_clients = 2131493034;

    public static int calendar_visible_items_planning_companies = 2131493035;

    public static int calendar_visible_items_target_only = 2131493036;

    public static int changes_detail_created = 2131493045;

    public static int changes_detail_deltas = 2131493046;

    public static int changes_detail_empty_title = 2131493047;

    public static int changes_detail_notes = 2131493048;

    public static int changes_detail_reason = 2131493049;

    public static int changes_detail_snapshot = 2131493050;

    public static int changes_detail_status = 2131493051;

    public static int changes_detail_unavailable_subtitle = 2131493052;

    public static int changes_empty_filteredOut_reset = 2131493053;

    public static int changes_empty_filteredOut_subtitle = 2131493054;

    public static int changes_empty_filteredOut_title = 2131493055;

    public static int changes_empty_noData_subtitle = 2131493056;

    public static int changes_empty_noData_title = 2131493057;

    public static int changes_entity_unavailable = 2131493058;

    public static int changes_filter_all = 2131493059;

    public static int changes_filter_companyType = 2131493060;

    public static int changes_filter_status = 2131493061;

    public static int changes_filter_type = 2131493062;

    public static int changes_search_placeholder = 2131493063;

    public static int changes_sort_byStatus = 2131493064;

    public static int changes_sort_newFirst = 2131493065;

    public static int changes_sort_oldFirst = 2131493066;

    public static int changes_sort_title = 2131493067;

    public static int changes_stage_approveAdm = 2131493068;

    public static int changes_stage_approveTL = 2131493069;

    public static int changes_stage_draft = 2131493070;

    public static int changes_stage_new = 2131493071;

    public static int changes_stage_rejectAdm = 2131493072;

    public static int changes_stage_rejectTL = 2131493073;

    public static int changes_status_approved = 2131493074;

    public static int changes_status_draft = 2131493075;

    public static int changes_status_inProgress = 2131493076;

    public static int changes_status_rejected = 2131493077;

    public static int changes_title = 2131493078;

    public static int changes_type_attach = 2131493079;

    public static int changes_type_delete = 2131493080;

    public static int changes_type_insert = 2131493081;

    public static int changes_type_update = 2131493082;

    public static int changes_value_no = 2131493083;

    public static int changes_value_yes = 2131493084;

    public static int chip_format_date_from_only_prefix = 2131493085;

    public static int chip_format_date_range_separator = 2131493086;

    public static int chip_format_date_to_only_prefix = 2131493087;

    public static int chip_format_label_value_separator = 2131493088;

    public static int chip_format_multi_value_separator = 2131493089;

    public static int chip_format_number_from_only_prefix = 2131493090;

    public static int chip_format_number_range_separator = 2131493091;

    public static int chip_format_number_to_only_prefix = 2131493092;

    public static int client_col_birthday = 2131493093;

    public static int client_col_cellPhone = 2131493094;

    public static int client_col_clientTypeName = 2131493095;

    public static int client_col_companyName = 2131493096;

    public static int client_col_fullName = 2131493097;

    public static int client_col_position = 2131493098;

    public static int client_col_potentialCategoryName = 2131493099;

    public static int client_col_regionName = 2131493100;

    public static int client_col_specializationName = 2131493101;

    public static int client_col_workEmail = 2131493102;

    public static int client_detail_field_address = 2131493103;

    public static int client_detail_field_mobilePhone = 2131493104;

    public static int client_detail_field_status = 2131493105;

    public static int client_detail_section_contacts = 2131493106;

    public static int client_detail_section_main = 2131493107;

    public static int client_detail_section_workplace = 2131493108;

    public static int client_detail_status_active = 2131493109;

    public static int client_detail_status_inactive = 2131493110;

    public static int clients_list_button_columns = 2131493111;

    public static int clients_list_button_filters = 2131493112;

    public static int clients_list_button_sort = 2131493113;

    public static int clients_list_counter_shown_of = 2131493114;

    public static int clients_list_detail_empty_title = 2131493115;

    public static int clients_list_empty_advanced_stub_subtitle = 2131493116;

    public static int clients_list_empty_advanced_stub_title = 2131493117;

    public static int clients_list_empty_filtered_out_reset = 2131493118;

    public static int clients_list_empty_filtered_out_subtitle = 2131493119;

    public static int clients_list_empty_filtered_out_title = 2131493120;

    public static int clients_list_empty_no_data_subtitle = 2131493121;

    public static int clients_list_empty_no_data_title = 2131493122;

    public static int clients_list_error_title = 2131493123;

    public static int clients_list_search_placeholder = 2131493124;

    public static int clients_list_title = 2131493125;

    public static int common_ok = 2131493128;

    public static int companies_list_button_columns = 2131493129;

    public static int companies_list_button_filters = 2131493130;

    public static int companies_list_button_sort = 2131493131;

    public static int companies_list_counter_shown_of = 2131493132;

    public static int companies_list_detail_empty_title = 2131493133;

    public static int companies_list_empty_advanced_stub_subtitle = 2131493134;

    public static int companies_list_empty_advanced_stub_title = 2131493135;

    public static int companies_list_empty_filtered_out_reset = 2131493136;

    public static int companies_list_empty_filtered_out_subtitle = 2131493137;

    public static int companies_list_empty_filtered_out_title = 2131493138;

    public static int companies_list_empty_no_data_subtitle = 2131493139;

    public static int companies_list_empty_no_data_title = 2131493140;

    public static int companies_list_error_title = 2131493141;

    public static int companies_list_search_placeholder = 2131493142;

    public static int companies_list_title = 2131493143;

    public static int companies_placeholder_subtitle = 2131493144;

    public static int companies_placeholder_title = 2131493145;

    public static int company_card_banner_createPharmacyBlocked = 2131493146;

    public static int company_card_banner_editChangeRequest = 2131493147;

    public static int company_card_banner_pending = 2131493148;

    public static int company_card_banner_pendingField = 2131493149;

    public static int company_card_banner_successChangeRequest = 2131493150;

    public static int company_card_banner_successCreated = 2131493151;

    public static int company_card_banner_successDeleted = 2131493152;

    public static int company_card_banner_successDirect = 2131493153;

    public static int company_card_button_cancel = 2131493154;

    public static int company_card_button_create = 2131493155;

    public static int company_card_button_delete = 2131493156;

    public static int company_card_button_edit = 2131493157;

    public static int company_card_button_save = 2131493158;

    public static int company_card_create_button = 2131493159;

    public static int company_card_field_city = 2131493160;

    public static int company_card_field_classifierNumber = 2131493161;

    public static int company_card_field_companySubType = 2131493162;

    public static int company_card_field_companyType = 2131493163;

    public static int company_card_field_email = 2131493164;

    public static int company_card_field_externalId = 2131493165;

    public static int company_card_field_house = 2131493166;

    public static int company_card_field_isKeyCompany = 2131493167;

    public static int company_card_field_latitude = 2131493168;

    public static int company_card_field_legalEntity = 2131493169;

    public static int company_card_field_longitude = 2131493170;

    public static int company_card_field_name = 2131493171;

    public static int company_card_field_numberOfBeds = 2131493172;

    public static int company_card_field_pharmacyCategory = 2131493173;

    public static int company_card_field_phone = 2131493174;

    public static int company_card_field_potential = 2131493175;

    public static int company_card_field_region = 2131493176;

    public static int company_card_field_street = 2131493177;

    public static int company_card_field_streetEdit = 2131493178;

    public static int company_card_field_subordination = 2131493179;

    public static int company_card_field_taxpayerNumber = 2131493180;

    public static int company_card_field_workingHours = 2131493181;

    public static int company_card_interaction_empty = 2131493182;

    public static int company_card_interaction_last90Days = 2131493183;

    public static int company_card_interaction_lastVisit = 2131493184;

    public static int company_card_interaction_nextVisit = 2131493185;

    public static int company_card_interaction_recentVisits = 2131493186;

    public static int company_card_interaction_totalVisits = 2131493187;

    public static int company_card_modal_cancel = 2131493188;

    public static int company_card_modal_changeIntro = 2131493189;

    public static int company_card_modal_changeTitle = 2131493190;

    public static int company_card_modal_comment = 2131493191;

    public static int company_card_modal_commentPlaceholder = 2131493192;

    public static int company_card_modal_confirmChange = 2131493193;

    public static int company_card_modal_confirmDelete = 2131493194;

    public static int company_card_modal_confirmSave = 2131493195;

    public static int company_card_modal_deleteIntro = 2131493196;

    public static int company_card_modal_deleteTitle = 2131493197;

    public static int company_card_modal_groupChangeRequest = 2131493198;

    public static int company_card_modal_groupDirect = 2131493199;

    public static int company_card_notes_comments = 2131493200;

    public static int company_card_notes_commentsEmpty = 2131493201;

    public static int company_card_notes_quizzes = 2131493202;

    public static int company_card_notes_quizzesEmpty = 2131493203;

    public static int company_card_pharmacy_dynamics_summary = 2131493204;

    public static int company_card_pharmacy_dynamics_summary_empty = 2131493205;

    public static int company_card_pharmacy_dynamics_title = 2131493206;

    public static int company_card_quiz_filled = 2131493207;

    public static int company_card_quiz_unfilled = 2131493208;

    public static int company_card_section_address = 2131493209;

    public static int company_card_section_comments = 2131493210;

    public static int company_card_section_contactInfo = 2131493211;

    public static int company_card_section_coordinates = 2131493212;

    public static int company_card_section_hospital = 2131493213;

    public static int company_card_section_mainInfo = 2131493214;

    public static int company_card_section_pharmacy = 2131493215;

    public static int company_card_section_requisites = 2131493216;

    public static int company_card_section_subordination = 2131493217;

    public static int company_card_staff_clientsCount = 2131493218;

    public static int company_card_staff_empty = 2131493219;

    public static int company_card_staff_lastVisit = 2131493220;

    public static int company_card_state_error = 2131493221;

    public static int company_card_state_notFound = 2131493222;

    public static int company_card_state_retry = 2131493223;

    public static int company_card_tab_info = 2131493224;

    public static int company_card_tab_interaction = 2131493225;

    public static int company_card_tab_notes = 2131493226;

    public static int company_card_tab_staff = 2131493227;

    public static int company_card_title_new = 2131493228;

    public static int company_card_value_empty = 2131493229;

    public static int company_card_value_no = 2131493230;

    public static int company_card_value_yes = 2131493231;

    public static int company_card_visit_cancelled = 2131493232;

    public static int company_card_visit_completed = 2131493233;

    public static int company_col_addressFull = 2131493234;

    public static int company_col_companySubTypeName = 2131493235;

    public static int company_col_companyTypeName = 2131493236;

    public static int company_col_name = 2131493237;

    public static int company_col_numberOfBeds = 2131493238;

    public static int company_col_numberOfStores = 2131493239;

    public static int company_col_rating = 2131493240;

    public static int company_detail_field_region = 2131493241;

    public static int company_detail_section_main = 2131493242;

    public static int company_detail_section_metrics = 2131493243;

    public static int contact_card_add_place = 2131493244;

    public static int contact_card_banner_pending = 2131493245;

    public static int contact_card_banner_pending_arrow = 2131493246;

    public static int contact_card_banner_pending_delete = 2131493247;

    public static int contact_card_banner_success_change_request = 2131493248;

    public static int contact_card_banner_success_created = 2131493249;

    public static int contact_card_banner_success_direct = 2131493250;

    public static int contact_card_button_cancel = 2131493251;

    public static int contact_card_button_create = 2131493252;

    public static int contact_card_button_done = 2131493253;

    public static int contact_card_button_edit = 2131493254;

    public static int contact_card_button_save = 2131493255;

    public static int contact_card_category_hint = 2131493256;

    public static int contact_card_create_button = 2131493257;

    public static int contact_card_edit_banner = 2131493258;

    public static int contact_card_field_birthday = 2131493259;

    public static int contact_card_field_cell_phone = 2131493260;

    public static int contact_card_field_company = 2131493261;

    public static int contact_card_field_degree = 2131493262;

    public static int contact_card_field_email = 2131493263;

    public static int contact_card_field_first_name = 2131493264;

    public static int contact_card_field_fixed_category = 2131493265;

    public static int contact_card_field_gender = 2131493266;

    public static int contact_card_field_home_email = 2131493267;

    public static int contact_card_field_home_phone = 2131493268;

    public static int contact_card_field_key_rec = 2131493269;

    public static int contact_card_field_last_name = 2131493270;

    public static int contact_card_field_middle_name = 2131493271;

    public static int contact_card_field_motivation = 2131493272;

    public static int contact_card_field_notes = 2131493273;

    public static int contact_card_field_office = 2131493274;

    public static int contact_card_field_ol = 2131493275;

    public static int contact_card_field_place_add = 2131493276;

    public static int contact_card_field_place_delete = 2131493277;

    public static int contact_card_field_position = 2131493278;

    public static int contact_card_field_primary_place = 2131493279;

    public static int contact_card_field_specialization = 2131493280;

    public static int contact_card_field_specializations = 2131493281;

    public static int contact_card_field_status = 2131493282;

    public static int contact_card_field_target = 2131493283;

    public static int contact_card_field_work_phone = 2131493284;

    public static int contact_card_gender_female = 2131493285;

    public static int contact_card_gender_male = 2131493286;

    public static int contact_card_inactive = 2131493287;

    public static int contact_card_modal_comment = 2131493288;

    public static int contact_card_modal_comment_placeholder = 2131493289;

    public static int contact_card_modal_confirm_send = 2131493290;

    public static int contact_card_modal_group_change_request = 2131493291;

    public static int contact_card_modal_group_direct = 2131493292;

    public static int contact_card_modal_intro = 2131493293;

    public static int contact_card_modal_title = 2131493294;

    public static int contact_card_no_name = 2131493295;

    public static int contact_card_notes_placeholder = 2131493296;

    public static int contact_card_picker_clear = 2131493297;

    public static int contact_card_place_number = 2131493298;

    public static int contact_card_place_primary = 2131493299;

    public static int contact_card_section_category = 2131493300;

    public static int contact_card_section_contact = 2131493301;

    public static int contact_card_section_notes = 2131493302;

    public static int contact_card_section_personal = 2131493303;

    public static int contact_card_section_places_count = 2131493304;

    public static int contact_card_section_profile = 2131493305;

    public static int contact_card_section_target = 2131493306;

    public static int contact_card_title_new = 2131493307;

    public static int contact_card_validation = 2131493308;

    public static int contact_card_value_no = 2131493309;

    public static int contact_card_value_yes = 2131493310;

    public static int contacts_activity_last = 2131493311;

    public static int contacts_activity_next = 2131493312;

    public static int contacts_activity_total = 2131493313;

    public static int contacts_button_columns = 2131493314;

    public static int contacts_button_filters = 2131493315;

    public static int contacts_button_sort = 2131493316;

    public static int contacts_chip_personalData = 2131493317;

    public static int contacts_chip_target = 2131493318;

    public static int contacts_detail_empty_title = 2131493319;

    public static int contacts_detail_error_title = 2131493320;

    public static int contacts_empty_advancedStub_subtitle = 2131493321;

    public static int contacts_empty_advancedStub_title = 2131493322;

    public static int contacts_empty_filteredOut_reset = 2131493323;

    public static int contacts_empty_filteredOut_subtitle = 2131493324;

    public static int contacts_empty_filteredOut_title = 2131493325;

    public static int contacts_empty_noData_subtitle = 2131493326;

    public static int contacts_empty_noData_title = 2131493327;

    public static int contacts_error_title = 2131493328;

    public static int contacts_field_birthday = 2131493329;

    public static int contacts_field_cellPhone = 2131493330;

    public static int contacts_field_email = 2131493331;

    public static int contacts_field_fixedCategory = 2131493332;

    public static int contacts_field_gender = 2131493333;

    public static int contacts_field_officeNumber = 2131493334;

    public static int contacts_field_position = 2131493335;

    public static int contacts_field_target = 2131493336;

    public static int contacts_field_workPhone = 2131493337;

    public static int contacts_gender_female = 2131493338;

    public static int contacts_gender_male = 2131493339;

    public static int contacts_place_moreSuffix = 2131493340;

    public static int contacts_place_primary = 2131493341;

    public static int contacts_quiz_filled = 2131493342;

    public static int contacts_quiz_unfilled = 2131493343;

    public static int contacts_search_placeholder = 2131493344;

    public static int contacts_section_activities = 2131493345;

    public static int contacts_section_contact = 2131493346;

    public static int contacts_section_main = 2131493347;

    public static int contacts_section_notes = 2131493348;

    public static int contacts_section_places = 2131493349;

    public static int contacts_section_quiz = 2131493350;

    public static int contacts_title = 2131493351;

    public static int contacts_value_empty = 2131493352;

    public static int contacts_value_no = 2131493353;

    public static int contacts_value_yes = 2131493354;

    public static int cr_reason_placeholder = 2131493355;

    public static int cr_reason_title_change = 2131493356;

    public static int cr_reason_title_create = 2131493357;

    public static int cr_reason_title_delete = 2131493358;

    public static int cr_reason_title_placeCreate = 2131493359;

    public static int cr_reason_title_placeDelete = 2131493360;

    public static int db_error_file_missing_subtitle = 2131493365;

    public static int db_error_file_missing_title = 2131493366;

    public static int db_error_invalid_file_subtitle = 2131493369;

    public static int db_error_invalid_file_title = 2131493370;

    public static int db_error_open_failed_subtitle = 2131493373;

    public static int db_error_open_failed_title = 2131493374;

    public static int error_screen_dismiss_button = 2131493378;

    public static int error_screen_optional_description = 2131493379;

    public static int error_screen_send_button = 2131493380;

    public static int error_screen_sending = 2131493381;

    public static int error_screen_title = 2131493382;

    public static int error_signature_rejected_description = 2131493383;

    public static int error_signature_rejected_title = 2131493384;

    public static int filter_client_category = 2131493385;

    public static int filter_client_city = 2131493386;

    public static int filter_client_region = 2131493387;

    public static int filter_client_specialization = 2131493388;

    public static int filter_client_type = 2131493389;

    public static int filter_company_region = 2131493390;

    public static int filter_company_subType = 2131493391;

    public static int filter_company_type = 2131493392;

    public static int key_account_label = 2131493395;

    public static int list_progress_a11y_label = 2131493396;

    public static int login_button_submit = 2131493397;

    public static int login_field_password_label = 2131493398;

    public static int login_field_password_placeholder = 2131493399;

    public static int login_field_username_label = 2131493400;

    public static int login_field_username_placeholder = 2131493401;

    public static int login_hint = 2131493402;

    public static int login_subtitle = 2131493403;

    public static int login_title = 2131493404;

    public static int modal_button_apply = 2131493486;

    public static int modal_button_cancel = 2131493487;

    public static int modal_button_close = 2131493488;

    public static int modal_button_reset = 2131493489;

    public static int modal_columns_empty_hidden = 2131493490;

    public static int modal_columns_empty_visible = 2131493491;

    public static int modal_columns_row_move_down = 2131493492;

    public static int modal_columns_row_move_up = 2131493493;

    public static int modal_columns_row_toggle_off = 2131493494;

    public static int modal_columns_row_toggle_on = 2131493495;

    public static int modal_columns_section_hidden = 2131493496;

    public static int modal_columns_section_visible = 2131493497;

    public static int modal_columns_title = 2131493498;

    public static int modal_error_apply_failed = 2131493499;

    public static int modal_filters_apply_failed = 2131493500;

    public static int modal_filters_apply_with_count = 2131493501;

    public static int modal_filters_block_empty_hint = 2131493502;

    public static int modal_filters_chip_more_count = 2131493503;

    public static int modal_filters_date_from_label = 2131493504;

    public static int modal_filters_date_picker_ok = 2131493505;

    public static int modal_filters_date_picker_title = 2131493506;

    public static int modal_filters_date_placeholder = 2131493507;

    public static int modal_filters_date_to_label = 2131493508;

    public static int modal_filters_empty = 2131493509;

    public static int modal_filters_number_from_label = 2131493510;

    public static int modal_filters_number_from_placeholder = 2131493511;

    public static int modal_filters_number_to_label = 2131493512;

    public static int modal_filters_number_to_placeholder = 2131493513;

    public static int modal_filters_select_placeholder = 2131493514;

    public static int modal_filters_string_placeholder = 2131493515;

    public static int modal_filters_title = 2131493516;

    public static int modal_sort_dir_asc = 2131493517;

    public static int modal_sort_dir_desc = 2131493518;

    public static int modal_sort_dir_none = 2131493519;

    public static int modal_sort_empty_hint = 2131493520;

    public static int modal_sort_priority_label = 2131493521;

    public static int modal_sort_row_label_verbose = 2131493522;

    public static int modal_sort_title = 2131493523;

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

    public static int pharmacy_dynamics_author_me = 2131493540;

    public static int pharmacy_dynamics_back = 2131493541;

    public static int pharmacy_dynamics_counter = 2131493542;

    public static int pharmacy_dynamics_empty = 2131493543;

    public static int pharmacy_dynamics_error = 2131493544;

    public static int pharmacy_dynamics_legend_in_stock = 2131493545;

    public static int pharmacy_dynamics_legend_not_checked = 2131493546;

    public static int pharmacy_dynamics_legend_not_on_display = 2131493547;

    public static int pharmacy_dynamics_retry = 2131493548;

    public static int pharmacy_dynamics_title = 2131493549;

    public static int presentations_empty_failed = 2131493550;

    public static int presentations_empty_subtitle = 2131493551;

    public static int presentations_empty_title = 2131493552;

    public static int presentations_error_load = 2131493553;

    public static int presentations_postponed_prompt_confirm = 2131493554;

    public static int presentations_postponed_prompt_message = 2131493555;

    public static int presentations_postponed_prompt_title = 2131493556;

    public static int ref_picker_done = 2131493559;

    public static int ref_picker_empty_filtered_subtitle = 2131493560;

    public static int ref_picker_empty_table = 2131493561;

    public static int ref_picker_search_placeholder = 2131493562;

    public static int ref_picker_selected_count = 2131493563;

    public static int ref_picker_title_multi = 2131493564;

    public static int ref_picker_title_single = 2131493565;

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

    public static int settings_placeholder_subtitle = 2131493585;

    public static int settings_placeholder_title = 2131493586;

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

    public static int splash_brand_label = 2131493599;

    public static int splash_label_loading = 2131493600;

    public static int support_active_report_label = 2131493605;

    public static int support_active_title = 2131493606;

    public static int support_banner_label = 2131493607;

    public static int support_confirm_exit_message = 2131493608;

    public static int support_confirm_exit_title = 2131493609;

    public static int support_confirm_proceed = 2131493610;

    public static int support_confirm_swap_message = 2131493611;

    public static int support_confirm_swap_title = 2131493612;

    public static int support_email_fallback_alert_message = 2131493613;

    public static int support_email_fallback_alert_send_button = 2131493614;

    public static int support_email_fallback_alert_title = 2131493615;

    public static int support_email_fallback_no_mail_app_message = 2131493616;

    public static int support_email_fallback_no_mail_app_title = 2131493617;

    public static int support_enter_failed = 2131493618;

    public static int support_exit_button = 2131493619;

    public static int support_exit_failed = 2131493620;

    public static int support_load_button = 2131493621;

    public static int support_report_email_body = 2131493622;

    public static int support_report_email_subject = 2131493623;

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

    public static int sync_banner_failed = 2131493639;

    public static int sync_banner_open = 2131493640;

    public static int sync_button_report = 2131493641;

    public static int sync_button_retry = 2131493642;

    public static int sync_button_start = 2131493643;

    public static int sync_error_reason_disk_space = 2131493644;

    public static int sync_error_reason_integrity = 2131493645;

    public static int sync_error_reason_network = 2131493646;

    public static int sync_error_reason_server = 2131493647;

    public static int sync_error_reason_storage = 2131493648;

    public static int sync_error_reason_unknown = 2131493649;

    public static int sync_error_reason_update_check = 2131493650;

    public static int sync_indicator_syncing = 2131493651;

    public static int sync_initial_continue_button = 2131493652;

    public static int sync_initial_subtitle = 2131493653;

    public static int sync_initial_title = 2131493654;

    public static int sync_last_synced_never = 2131493655;

    public static int sync_last_synced_value = 2131493656;

    public static int sync_locked_message = 2131493657;

    public static int sync_phase_applying = 2131493658;

    public static int sync_phase_committing = 2131493659;

    public static int sync_phase_downloading = 2131493660;

    public static int sync_phase_fetching_commands = 2131493661;

    public static int sync_phase_presenter_checking = 2131493662;

    public static int sync_phase_presenter_downloading = 2131493663;

    public static int sync_phase_presenter_installing = 2131493664;

    public static int sync_phase_presenter_preparing = 2131493665;

    public static int sync_phase_uploading = 2131493666;

    public static int sync_progress_applying_counter = 2131493667;

    public static int sync_progress_downloaded_counter = 2131493668;

    public static int sync_progress_presenter_counter = 2131493669;

    public static int sync_screen_title = 2131493670;

    public static int sync_stage_data = 2131493671;

    public static int sync_stage_presentations = 2131493672;

    public static int sync_state_error = 2131493673;

    public static int sync_state_idle = 2131493674;

    public static int thank_you_screen_dismiss_button = 2131493677;

    public static int thank_you_screen_message = 2131493678;

    public static int thank_you_screen_report_id = 2131493679;

    public static int thank_you_screen_title = 2131493680;
  }

  public static final class style {

    private style() {}

    public static int Theme_App = 2131558416;

    public static int Theme_App_Starting = 2131558417;
  }

  public static final class xml {

    private xml() {}

    public static int file_provider_paths = 2131689472;
  }
}
