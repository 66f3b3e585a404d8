package ru.taldaza.features.login;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int wb_logo = 2131099674;

    private drawable() {
    }
  }

  public static final class string {
    public static int auth_error_no_network = 2131492980;

    public static int auth_error_report_button = 2131492981;

    public static int auth_error_server_error = 2131492982;

    public static int auth_error_timeout = 2131492983;

    public static int auth_error_wrong_credentials = 2131492984;

    public static int auth_loading = 2131492985;

    public static int login_button_submit = 2131493397;

    public static int login_field_password_label = 2131493398;

    public static int login_field_password_placeholder = 2131493399;

    public static int login_field_username_label = 2131493400;

    public static int login_field_username_placeholder = 2131493401;

    public static int login_hint = 2131493402;

    public static int login_subtitle = 2131493403;

    public static int login_title = 2131493404;

    private string() {
    }
  }
}
