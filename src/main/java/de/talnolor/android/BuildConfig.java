package de.talnolor.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.talnolor.android.mdv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liveProd";
  public static final int VERSION_CODE = 1000220;
  public static final String VERSION_NAME = "1.2.3 (22)";
  public static final int UI_TEST_ITERATIONS = 1;
  public static final String BUILD_FLAVOR_NAME = "live-prod";
  public static final String FLAVOR_eos = "live";
  public static final String FLAVOR_server = "prod";
  public static final boolean HAS_WEAR = false;
  public static final String BUILD_VERSION_LABEL = "MOOVME";
  public static final String BUILD_VERSION_LABEL_FULL = "MOOVME live-prod";
  public static final String TALNOLOR_VERSION_NAME = "1.2.3 (22)";
  public static final String BUILD_GIT_COMMIT = "c87f36ea87abdd46f25e68d7c74df657ff53958f";
  public static final String BUILD_DEVELOP_INFO = "";
  public static final String HCI_VERSION = "1.27";
  public static final String BUILD_YEAR = "2021";
  public static final String BUILD_JOB_VARIANT = "";
}
