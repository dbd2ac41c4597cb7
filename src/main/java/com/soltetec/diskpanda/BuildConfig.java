package com.soltetec.diskpanda;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.topspeed.febbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "internationalWeb";
  public static final boolean isX86 = false;
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "3.6";
  public static final boolean TEST = false;
  public static final String API_SUFFIX = "/client";
  public static final String API_URL = "https://api.cloudstore.example";
  public static final String WEB_URL = "https://www.cloudstore.example";
  public static final String CHANNEL = "internationalWeb";
  public static final String ONLINE_PARAMS_URL = "https://www.params-host.example/api/index/get_param_by_id.html?id=78";
}
