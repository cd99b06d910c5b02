package com.galrarex.tfxyjel328xsjmfb;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galrarex.tfxyjel328xsjmfb";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 274;
  public static final String VERSION_NAME = "1.14.17";
}
