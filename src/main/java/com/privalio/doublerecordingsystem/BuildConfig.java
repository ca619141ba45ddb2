package com.privalio.doublerecordingsystem;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.privalio.doublerecordingsystem";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.4.9";
  public static final int VERSION_CODE = 1049;
  public static final boolean SWITCHING_ENVIRONMENT = false;
}
