package ru.taldaza.features.quiz;

public final class R {
  private R() {
  }

  public static final class string {
    public static int modal_button_close = 2131493488;

    private string() {
    }
  }
}
