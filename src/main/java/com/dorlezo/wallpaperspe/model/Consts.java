package com.dorlezo.wallpaperspe.model;

/**
 * Shared app-wide constants; LOG_ENABLED is a compile-time constant, so code guarded by it is kept
 * in every build while it stays true.
 */
public class Consts {

	public static final boolean LOG_ENABLED = true;

	/**
	 * The servers are named by the system properties wallpapers.domain and wallpapers.banner, so a
	 * run can point them at another machine; the addresses written here are the defaults.
	 */
	public static final String DOMAIN_BASE_URL = System.getProperty("wallpapers.domain", "http://203.0.113.10:8072");
	public static final String DOMAIN_URL = DOMAIN_BASE_URL + "/api20/hd/";
	public static final String BANNER_BASE_URL = System.getProperty("wallpapers.banner", "http://banners.example");
	public static final int WIDGET_ALBUMS_COUNT = 4;
	public static final String SHOW_TIME = "20";
	public static final String ATTACHMENTS_FOLDER = "/WallpapersPhotoEditor";
	public static final String TEMP_FOLDER = "/TEMP";

	/**
	 * Keys under which category ids and names are passed as arrays.
	 */
	public static final String CATEGORY_ID = "categoryIdArray";
	public static final String CATEGORY_NAME = "categoryNameArray";

	public static final String LOCALE_RU = "ru";

	public static final String PREFS_FILENAME = "WallpapersApp";
}
