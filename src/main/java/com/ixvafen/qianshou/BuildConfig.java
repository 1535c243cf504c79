package com.ixvafen.qianshou;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final boolean LOG_DEBUG = false;

  public static final String APPLICATION_ID = "com.rallera.xindong";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 116;

  public static final String VERSION_NAME = "0.0.108";

  public static final String ROOM_HEAD = "prodQqs";

  public static final String BASE_URL = "https://mini.app.example/";

  public static final String BASE_CND = "https://a-cdn.app.example/";

  public static final String DEBUG_ROOM_HEAD = "stageQqs";

  public static final String DEBUG_BASE_URL = "https://stage.app.example/";

  public static final String DEBUG_BASE_CND = "https://stage-cdn.app.example/";

  public static final String H5_ENV = "env=prodQqs";

  public static final String DEBUG_H5_ENV = "env=stageQqs";
}
