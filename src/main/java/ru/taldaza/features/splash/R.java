package ru.taldaza.features.splash;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int wb_logo = 2131099674;

    private drawable() {
    }
  }

  public static final class string {
    public static int db_error_checksum_mismatch_subtitle = 2131493361;

    public static int db_error_checksum_mismatch_title = 2131493362;

    public static int db_error_db_ahead_subtitle = 2131493363;

    public static int db_error_db_ahead_title = 2131493364;

    public static int db_error_file_missing_subtitle = 2131493365;

    public static int db_error_file_missing_title = 2131493366;

    public static int db_error_fk_check_failed_subtitle = 2131493367;

    public static int db_error_fk_check_failed_title = 2131493368;

    public static int db_error_invalid_file_subtitle = 2131493369;

    public static int db_error_invalid_file_title = 2131493370;

    public static int db_error_migration_failed_subtitle = 2131493371;

    public static int db_error_migration_failed_title = 2131493372;

    public static int db_error_open_failed_subtitle = 2131493373;

    public static int db_error_open_failed_title = 2131493374;

    public static int splash_label_loading = 2131493600;

    public static int support_exit_button = 2131493619;

    private string() {
    }
  }
}
