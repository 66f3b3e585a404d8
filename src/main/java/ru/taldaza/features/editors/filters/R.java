package ru.taldaza.features.editors.filters;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int applied_chips_bar_button_clear_all = 2131492975;

    public static int modal_button_apply = 2131493486;

    public static int modal_button_cancel = 2131493487;

    public static int modal_button_close = 2131493488;

    public static int modal_button_reset = 2131493489;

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

    public static int ref_picker_done = 2131493559;

    public static int ref_picker_empty_filtered_subtitle = 2131493560;

    public static int ref_picker_empty_table = 2131493561;

    public static int ref_picker_search_placeholder = 2131493562;

    public static int ref_picker_selected_count = 2131493563;

    public static int ref_picker_title_multi = 2131493564;

    public static int ref_picker_title_single = 2131493565;
  }
}
