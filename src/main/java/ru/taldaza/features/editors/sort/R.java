package ru.taldaza.features.editors.sort;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int modal_button_apply = 2131493486;

    public static int modal_button_cancel = 2131493487;

    public static int modal_button_close = 2131493488;

    public static int modal_button_reset = 2131493489;

    public static int modal_error_apply_failed = 2131493499;

    public static int modal_sort_dir_asc = 2131493517;

    public static int modal_sort_dir_desc = 2131493518;

    public static int modal_sort_dir_none = 2131493519;

    public static int modal_sort_empty_hint = 2131493520;

    public static int modal_sort_title = 2131493523;
  }
}
