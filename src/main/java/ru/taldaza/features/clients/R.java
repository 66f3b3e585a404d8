package ru.taldaza.features.clients;

public final class R {

    private R() {}

    public static final class string {
        private string() {}

        public static int sync_phase_presenter_downloading = 2131493663;
        public static int sync_indicator_syncing = 2131493651;
        public static int clients_list_title = 2131493125;
        public static int clients_list_search_placeholder = 2131493124;
        public static int clients_list_button_filters = 2131493112;
        public static int clients_list_button_sort = 2131493113;
        public static int clients_list_button_columns = 2131493111;
        public static int clients_list_counter_shown_of = 2131493114;
        public static int clients_list_empty_no_data_title = 2131493122;
        public static int clients_list_empty_no_data_subtitle = 2131493121;
        public static int clients_list_empty_filtered_out_title = 2131493120;
        public static int clients_list_empty_filtered_out_subtitle = 2131493119;
        public static int clients_list_empty_filtered_out_reset = 2131493118;
        public static int clients_list_empty_advanced_stub_title = 2131493117;
        public static int clients_list_empty_advanced_stub_subtitle = 2131493116;
        public static int clients_list_detail_empty_title = 2131493115;
        public static int clients_list_error_title = 2131493123;
        public static int key_account_label = 2131493395;
        public static int list_progress_a11y_label = 2131493396;
        public static int client_detail_section_main = 2131493107;
        public static int client_detail_section_contacts = 2131493106;
        public static int client_detail_section_workplace = 2131493108;
        public static int client_detail_field_address = 2131493103;
        public static int client_detail_field_mobilePhone = 2131493104;
        public static int client_col_fullName = 2131493097;
        public static int client_col_companyName = 2131493096;
        public static int client_col_clientTypeName = 2131493095;
        public static int client_col_specializationName = 2131493101;
        public static int client_col_potentialCategoryName = 2131493099;
        public static int client_col_regionName = 2131493100;
        public static int client_col_workEmail = 2131493102;
        public static int client_col_cellPhone = 2131493094;
    }

    public static final class plurals {
        private plurals() {}

        public static int list_counter = 2131427331;
    }
}
