package com.dorlezo.wallpaperspe;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
