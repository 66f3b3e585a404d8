package ru.taldaza.features.editors.columns;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int modal_button_apply = 2131493486;

    public static int modal_button_cancel = 2131493487;

    public static int modal_button_close = 2131493488;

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
  }
}
