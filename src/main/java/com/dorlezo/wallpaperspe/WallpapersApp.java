/*
 * Sets up process-wide state when the app starts. It keeps the application Context and a shared
 * Bundle in static fields, configures the image loader singleton, and writes default preferences
 * on first launch. Other code reaches the stored Context and Bundle through the static getters,
 * which return null until onCreate has run.
 */
package com.dorlezo.wallpaperspe;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.Prefs;

public class WallpapersApp extends Application {
    private static final String TAG = "WallpaperApp";
    private static final boolean LOG = true;
    /**
     * Static so that code without a Context of its own can get one; set in onCreate.
     */
    private static Context context;
    /**
     * One Bundle per process, created in onCreate; whatever one caller puts in it is seen by later
     * callers of getSavedStates.
     */
    private static Bundle contextBundle = null;

    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();
        WallpapersApp.contextBundle = new Bundle();
        // ImageLoader.getInstance() has to be initialised before it can display images, so this
        // runs at startup.
        WallpapersApp.initImageLoader(getAppContext());
        final String upTime = Prefs.getStringProperty(context, R.string.pref_key_show_time);

        // An empty show-time preference marks a first launch, so the defaults below are written
        // once and later launches keep whatever values were changed since.
        if (TextUtils.isEmpty(upTime)) {
            Prefs.setStringProperty(context, R.string.pref_key_show_time, Consts.SHOW_TIME);

            Prefs.setBooleanProperty(this, R.string.pref_widget_category_favorite, true);
            Prefs.setBooleanProperty(this, R.string.pref_widget_category_new, true);
            Prefs.setBooleanProperty(this, R.string.pref_widget_category_popular, true);
            Prefs.setBooleanProperty(this, R.string.pref_widget_category_other, true);

            // The id of the category that the "other" flag stands for; ids below 4 are the
            // favourite, new and popular lists.
            Prefs.setStringProperty(this, R.string.pref_widget_category_choused, "4");
        }
    }

    public static Context getAppContext() {
        return WallpapersApp.context;
    }

    public static Bundle getSavedStates() {
        return contextBundle;
    }

    /**
     * Priority NORM_PRIORITY - 2 is 3. The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes
     * and keeps one size per image. Disk-cache files are named by the MD5 of the URI, and LIFO
     * serves the most recent request first.
     */
    public static void initImageLoader(Context context) {
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(2 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
        ImageLoader.getInstance().init(config);
    }
}
