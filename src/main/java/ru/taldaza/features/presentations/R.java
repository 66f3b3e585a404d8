package ru.taldaza.features.presentations;

public final class R {
  private R() {
  }

  public static final class string {
    public static int modal_button_close = 2131493488;

    public static int presentations_empty_failed = 2131493550;

    public static int presentations_empty_subtitle = 2131493551;

    public static int presentations_empty_title = 2131493552;

    public static int presentations_error_load = 2131493553;

    public static int sync_button_start = 2131493643;

    public static int sync_phase_presenter_checking = 2131493662;

    public static int sync_phase_presenter_downloading = 2131493663;

    public static int sync_phase_presenter_installing = 2131493664;

    public static int sync_phase_presenter_preparing = 2131493665;

    public static int sync_progress_presenter_counter = 2131493669;

    private string() {
    }
  }
}
