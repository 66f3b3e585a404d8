package ru.taldaza.features.changes;

public final class R {

    private R() {}

    public static final class string {
        private string() {}

        public static int change_request_list_title = 2131493044;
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
        public static int company_card_field_city = 2131493160;
        public static int company_card_field_companyType = 2131493163;
        public static int company_card_field_house = 2131493166;
        public static int company_card_field_isKeyCompany = 2131493167;
        public static int company_card_field_latitude = 2131493168;
        public static int company_card_field_longitude = 2131493170;
        public static int company_card_field_name = 2131493171;
        public static int company_card_field_pharmacyCategory = 2131493173;
        public static int company_card_field_region = 2131493176;
        public static int company_card_field_street = 2131493177;
        public static int contact_card_field_birthday = 2131493259;
        public static int contact_card_field_cell_phone = 2131493260;
        public static int contact_card_field_company = 2131493261;
        public static int contact_card_field_email = 2131493263;
        public static int contact_card_field_first_name = 2131493264;
        public static int contact_card_field_last_name = 2131493270;
        public static int contact_card_field_middle_name = 2131493271;
        public static int contact_card_field_position = 2131493278;
        public static int contact_card_field_specialization = 2131493280;
    }

    public static final class plurals {
        private plurals() {}

        public static int changes_counter = 2131427329;
    }
}
