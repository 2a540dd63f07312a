package de.belbenex.astro;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.belbenex.astroworxlite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AstroWorxFree";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "6.0.0";
}
