package ru.taldaza.features.sync;

public final class R {
  private R() {
  }

  public static final class string {
    public static int sync_banner_failed = 2131493639;

    public static int sync_banner_open = 2131493640;

    public static int sync_button_report = 2131493641;

    public static int sync_button_retry = 2131493642;

    public static int sync_button_start = 2131493643;

    public static int sync_error_reason_disk_space = 2131493644;

    public static int sync_error_reason_integrity = 2131493645;

    public static int sync_error_reason_network = 2131493646;

    public static int sync_error_reason_server = 2131493647;

    public static int sync_error_reason_storage = 2131493648;

    public static int sync_error_reason_unknown = 2131493649;

    public static int sync_error_reason_update_check = 2131493650;

    public static int sync_indicator_syncing = 2131493651;

    public static int sync_initial_continue_button = 2131493652;

    public static int sync_initial_subtitle = 2131493653;

    public static int sync_initial_title = 2131493654;

    public static int sync_last_synced_never = 2131493655;

    public static int sync_last_synced_value = 2131493656;

    public static int sync_locked_message = 2131493657;

    public static int sync_phase_applying = 2131493658;

    public static int sync_phase_committing = 2131493659;

    public static int sync_phase_downloading = 2131493660;

    public static int sync_phase_fetching_commands = 2131493661;

    public static int sync_phase_presenter_checking = 2131493662;

    public static int sync_phase_presenter_downloading = 2131493663;

    public static int sync_phase_presenter_installing = 2131493664;

    public static int sync_phase_presenter_preparing = 2131493665;

    public static int sync_phase_uploading = 2131493666;

    public static int sync_progress_applying_counter = 2131493667;

    public static int sync_progress_downloaded_counter = 2131493668;

    public static int sync_progress_presenter_counter = 2131493669;

    public static int sync_screen_title = 2131493670;

    public static int sync_stage_data = 2131493671;

    public static int sync_stage_presentations = 2131493672;

    public static int sync_state_error = 2131493673;

    public static int sync_state_idle = 2131493674;

    private string() {
    }
  }
}
