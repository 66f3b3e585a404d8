package ru.taldaza.supportreport;

public final class R {
  private R() {
  }

  public static final class string {
    public static int error_screen_dismiss_button = 2131493378;

    public static int error_screen_sending = 2131493381;

    public static int support_email_fallback_alert_message = 2131493613;

    public static int support_email_fallback_alert_send_button = 2131493614;

    public static int support_email_fallback_alert_title = 2131493615;

    public static int support_email_fallback_no_mail_app_message = 2131493616;

    public static int support_email_fallback_no_mail_app_title = 2131493617;

    public static int support_report_email_body = 2131493622;

    public static int support_report_email_subject = 2131493623;

    private string() {
    }
  }
}
