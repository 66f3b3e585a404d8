package ru.taldaza.features.main;

public final class R {
  private R() {
  }

  public static final class string {
    public static int app_tab_calendar = 2131492968;

    public static int app_tab_changes = 2131492969;

    public static int app_tab_clients = 2131492970;

    public static int app_tab_companies = 2131492971;

    public static int app_tab_presentations = 2131492972;

    public static int app_tab_settings = 2131492973;

    public static int companies_placeholder_subtitle = 2131493144;

    public static int companies_placeholder_title = 2131493145;

    public static int contacts_title = 2131493351;

    public static int modal_button_close = 2131493488;

    public static int settings_placeholder_subtitle = 2131493585;

    public static int settings_placeholder_title = 2131493586;

    public static int support_active_report_label = 2131493605;

    public static int support_banner_label = 2131493607;

    public static int sync_banner_failed = 2131493639;

    public static int sync_banner_open = 2131493640;

    public static int sync_screen_title = 2131493670;

    private string() {
    }
  }
}
