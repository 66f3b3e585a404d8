package ru.taldaza.supportreport;

public final class R {
  private R() {
  }

  public static final class string {
    public static int error_screen_sending = 2131493381;

    private string() {
    }
  }
}
