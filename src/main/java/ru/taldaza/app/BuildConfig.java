package ru.taldaza.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "ru.taldaza.app";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 387;

  public static final String VERSION_NAME = "2.0.12";
}
