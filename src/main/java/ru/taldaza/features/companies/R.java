package ru.taldaza.features.companies;

public final class R {
  private R() {
  }

  public static final class string {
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

    public static int cr_reason_placeholder = 2131493355;

    public static int cr_reason_title_change = 2131493356;

    public static int cr_reason_title_create = 2131493357;

    public static int cr_reason_title_delete = 2131493358;

    public static int cr_reason_title_placeCreate = 2131493359;

    public static int cr_reason_title_placeDelete = 2131493360;

    public static int key_account_label = 2131493395;

    public static int list_progress_a11y_label = 2131493396;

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

    private string() {
    }
  }

  public static final class plurals {
    public static int list_counter = 2131427331;

    private plurals() {
    }
  }
}
