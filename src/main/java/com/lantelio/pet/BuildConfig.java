package com.lantelio.pet;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.worldwidepepe.pepe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pepe";
  public static final int VERSION_CODE = 20231228;
  public static final String VERSION_NAME = "1.4.1";
  public static final String APP_NAME = "PePe";
  public static final int APP_OEM = 14;
  public static final String FACEBOOK_KEY = "YOUR_FACEBOOK_APP_ID";
  public static final String FACEBOOK_CLIENT_TOKEN = "YOUR_FACEBOOK_CLIENT_TOKEN";
  public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";
  public static final String UMENG_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
  public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";
}
