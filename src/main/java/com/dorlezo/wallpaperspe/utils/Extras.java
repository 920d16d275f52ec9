/*
 * Defines the string keys under which screens put and read Intent extras, plus two int constants.
 * Sender and receiver must both use the same constant so that their key strings match.
 */
package com.dorlezo.wallpaperspe.utils;

/**
 * Holds every extras keys in the application.
 *
 */
public class Extras {

    /**
     * Intent extra keys are namespaced with this class's name to avoid clashes.
     */
    public static final String HEGHT_MAX = "com.dorlezo.wallpaperspe.utils.Extras.HEHGHT_MAX";
    public static final String WIDHT_MAX = "com.dorlezo.wallpaperspe.utils.Extras.WIDHT_MAX";

    public static final String ARRAY_CATEGORY_NAME = "com.dorlezo.wallpaperspe.utils.Extras.ARRAY_CATEGORY_NAME";
    public static final String CATEGORY_ITEM = "com.dorlezo.wallpaperspe.utils.Extras.CATEGORY_ITEM";

    public static final String SELECTED_WALLPAPER_POSITION = "com.dorlezo.wallpaperspe.utils.Extras.SELECTED_WALLPAPER_POSITION";

    public static final String PHOTO_URL = "com.dorlezo.wallpaperspe.utils.Extras.PHOTO_URL";
    public static final String EDIT_PHOTO_ENTER_ID = "com.dorlezo.wallpaperspe.utils.Extras.EDIT_PHOTO_ENTER_ID";

    /**
     * Extras are matched by this string, whose last segment differs from the field name, so
     * senders and readers must both use this constant rather than a typed literal.
     */
    public static final String EXTRA_CATEGORIES = "com.dorlezo.wallpaperspe.utils.Extras.EXTRA_COUNTRIES";

    public static final String WALLPAPERS = "com.dorlezo.wallpaperspe.utils.Extras.WALLPAPERS";

    public static final String WALLPAPER_ITEM = "com.dorlezo.wallpaperspe.utils.Extras.WALLPAPER_ITEM";

    public static final String SELECTED_CATEGORY = "com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY";     // Wallpaper category id.

    public static final String WALLPAPER_ID = "com.dorlezo.wallpaperspe.utils.Extras.WALLPAPER_ID";       // Chosen wallpaper id.
    public static final String LIKE_COUNT = "com.dorlezo.wallpaperspe.utils.Extras.LIKE_COUNT";

    public static final String SELECTED_CATEGORY_NAME = "com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY_NAME"; // Category name

    /**
     * These are int constants that both equal 0, not extra keys, so they cannot serve as putExtra
     * keys, which take a String.
     */
    public static final int DISPLAY_WIDTH = 0;
    public static final int DISPLAY_HEIHGT = 0;

    /**
     * These keys are separate from HEGHT_MAX and WIDHT_MAX, so a value put under one of those
     * pairs is not found under the other.
     */
    public static final String HEGHT_SIZE = "com.dorlezo.wallpaperspe.utils.Extras.HEHGHT_SIZE";
    public static final String WIDHT_SIZE = "com.dorlezo.wallpaperspe.utils.Extras.WIDHT_SIZE";

    public static final String SELECTED_CATEGORY_COUNT = "com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY_COUNT"; // Count wallpapers in category

}
