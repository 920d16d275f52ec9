/*
 * Runs a home-screen widget that shows up to three wallpaper categories, each with an icon, a
 * thumbnail, a title and an image count, plus next, settings and refresh buttons. An update first
 * asks for the full category list through mAllCategoriesReceiver, which builds the settings bundle
 * and then asks for the widget category list. That second result arrives in onReceiveResult, which
 * rotates the list by a stored order counter, picks slots from preference flags, starts two
 * background image loads and fills text and click targets. onUpdate, onDeleted and onReceive each
 * call initBaseData first, because the view, manager, id and preference fields are rebuilt on
 * every broadcast.
 */
package com.dorlezo.wallpaperspe.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.gsonmodels.CategoriesResponse;
import com.dorlezo.wallpaperspe.io.gsonmodels.Category;
import com.dorlezo.wallpaperspe.io.response.CategoriesResponseHandler;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.CategoriesApiHelper;
import com.dorlezo.wallpaperspe.ui.SelectedCategoryActivity;
import com.dorlezo.wallpaperspe.ui.SettingsActivity;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Extras;
import com.dorlezo.wallpaperspe.utils.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implementing the receiver interface lets this instance take the widget-list result directly,
 * while mAllCategoriesReceiver handles the earlier full-list result.
 */
public class WallpapersWidget extends AppWidgetProvider implements DetachableResultReceiver.Receiver {

    /**
     * Built fresh in initBaseData; all text, bitmap and click setters accumulate on it, and each
     * updateAppWidget call pushes its whole current state.
     */
    private RemoteViews mRemoteViews;
    private AppWidgetManager mAppWidgetManager;
    private SharedPreferences mPrefs;

    /**
     * Holds every instance of this provider from getAppWidgetIds, not only the ids passed to
     * onUpdate, so every update reaches all placed widgets.
     */
    private int[] mAppWidgetIds;

    /**
     * Filled by initSettingsBundle and attached to the settings intent in setClickListeners; it
     * stays empty until a full category list has arrived.
     */
    private Bundle mBundleCategory = new Bundle();
    /**
     * Preference key of the rotation counter read by getCurOrder and written by incrementCurOrder
     * and onDeleted.
     */
    private String mOrderKey;
    /**
     * Re-read from preferences on each broadcast; initBooleanData clears each flag once it has
     * filled a slot.
     */
    private boolean mSelectedFavorite, mSelectedNew, mSelectedPopular, mSelectedOther;
    /**
     * Number of true flags, from 0 to 4; for example favorite and new alone give 2.
     */
    private int mSelectedCategoriesCount;
    private Context mContext;
    /**
     * Custom broadcasts that the next and refresh buttons send back to this provider, matched in
     * onReceive.
     */
    private static String ACTION_CHANGE_ORDER = "com.dorlezo.wallpaperspe.ui.widget.WallpapersWidget.ACTION_CHANGE_ORDER";
    private static String ACTION_REFRESH = "com.dorlezo.wallpaperspe.ui.widget.WallpapersWidget.ACTION_REFRESH";

    private final String LOG_TAG = "myLogs";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        initBaseData(context);

        // The result goes to mAllCategoriesReceiver rather than to this instance, so the settings
        // bundle is built before the widget list is requested.
        CategoriesApiHelper helper = new CategoriesApiHelper(mContext, mAllCategoriesReceiver);
       helper.getCategoriesList(mContext);

        mSelectedFavorite = Prefs.getBooleanProperty(mContext, R.string.pref_widget_category_favorite);
        mSelectedNew = Prefs.getBooleanProperty(mContext, R.string.pref_widget_category_new);
        mSelectedPopular = Prefs.getBooleanProperty(mContext, R.string.pref_widget_category_popular);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        initBaseData(context);
        // Resets the rotation counter to 0, so the next rotation starts from the unrotated list.
        mPrefs.edit().putInt((context.getString(R.string.pref_widget_categories_order)), 0).commit();
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(LOG_TAG, "onDisabled");
    }

    /**
     * Runs on the main thread from LoadThumbsTask.onPostExecute; only the first three bitmaps of
     * the four-entry array are shown.
     */
    private void initThumbs(Bitmap[] thumbs) {
        mRemoteViews.setImageViewBitmap(R.id.image_category1, thumbs[0]);
        mRemoteViews.setImageViewBitmap(R.id.image_category2, thumbs[1]);
        mRemoteViews.setImageViewBitmap(R.id.image_category3, thumbs[2]);
        mAppWidgetManager.updateAppWidget(mAppWidgetIds, mRemoteViews);
    }

    /**
     * Same as initThumbs but for the icon views, called from LoadIconsTask; the two loads finish
     * independently, each with its own updateAppWidget.
     */
    private void initIcons(Bitmap[] icons) {
        mRemoteViews.setImageViewBitmap(R.id.image_icon1, icons[0]);
        mRemoteViews.setImageViewBitmap(R.id.image_icon2, icons[1]);
        mRemoteViews.setImageViewBitmap(R.id.image_icon3, icons[2]);
        mAppWidgetManager.updateAppWidget(mAppWidgetIds, mRemoteViews);
    }

    /**
     * Binds the buttons and the three category images for every widget id, then pushes the views,
     * which also sends the text set earlier by fillTextData.
     */
    private void setClickListeners(Category[] shortCategories) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < mAppWidgetIds.length; i++) {
            int appWidgetId = mAppWidgetIds[i];

            // The next and refresh intents share request code 0 but differ by action, so they stay
            // two separate PendingIntents.
            Intent intent = new Intent(mContext, WallpapersWidget.class);
            intent.setAction(ACTION_CHANGE_ORDER);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            mRemoteViews.setOnClickPendingIntent(R.id.button_next, pendingIntent);

            // The settings screen gets the bundle built by initSettingsBundle under
            // ARRAY_CATEGORY_NAME.
            Intent configIntent = new Intent(mContext, SettingsActivity.class);
            configIntent.putExtra(Extras.ARRAY_CATEGORY_NAME, mBundleCategory);
            PendingIntent configPendingIntent = PendingIntent.getActivity(mContext, 0, configIntent, 0);
            mRemoteViews.setOnClickPendingIntent(R.id.button_settings, configPendingIntent);

            Intent intentRefresh = new Intent(mContext, WallpapersWidget.class);
            intentRefresh.setAction(ACTION_REFRESH);
            PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(mContext, 0, intentRefresh, 0);
            mRemoteViews.setOnClickPendingIntent(R.id.button_refresh, pendingIntentRefresh);

            // Request codes 1, 2 and 3 keep the three category PendingIntents apart even though
            // they target the same activity; FLAG_UPDATE_CURRENT replaces their extras with the
            // current slot's id, count and title. A blanked slot passes id "0".
            Intent selectedCategoryIntent1 = new Intent(mContext, SelectedCategoryActivity.class);
            selectedCategoryIntent1.putExtra(Extras.SELECTED_CATEGORY, shortCategories[0].getId());
            selectedCategoryIntent1.putExtra(Extras.SELECTED_CATEGORY_COUNT, shortCategories[0].getCountImages());
            selectedCategoryIntent1.putExtra(Extras.SELECTED_CATEGORY_NAME, getTitle(shortCategories[0]));
            PendingIntent pIntent1 = PendingIntent.getActivity(mContext, 1, selectedCategoryIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.image_category1, pIntent1);

            Intent selectedCategoryIntent2 = new Intent(mContext, SelectedCategoryActivity.class);
            selectedCategoryIntent2.putExtra(Extras.SELECTED_CATEGORY, shortCategories[1].getId());
            selectedCategoryIntent2.putExtra(Extras.SELECTED_CATEGORY_COUNT, shortCategories[1].getCountImages());
            selectedCategoryIntent2.putExtra(Extras.SELECTED_CATEGORY_NAME, getTitle(shortCategories[1]));
            PendingIntent pIntent2 = PendingIntent.getActivity(mContext, 2, selectedCategoryIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.image_category2, pIntent2);

            Intent selectedCategoryIntent3 = new Intent(mContext, SelectedCategoryActivity.class);
            selectedCategoryIntent3.putExtra(Extras.SELECTED_CATEGORY, shortCategories[2].getId());
            selectedCategoryIntent3.putExtra(Extras.SELECTED_CATEGORY_COUNT, shortCategories[2].getCountImages());
            selectedCategoryIntent3.putExtra(Extras.SELECTED_CATEGORY_NAME, getTitle(shortCategories[2]));
            PendingIntent pIntent3 = PendingIntent.getActivity(mContext, 3, selectedCategoryIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.image_category3, pIntent3);

            mAppWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts, such as update and delete, to
        // the callbacks above before the custom actions are checked here.
        super.onReceive(context, intent);
        initBaseData(context);

        String action = intent.getAction();

        mSelectedFavorite = Prefs.getBooleanProperty(mContext, R.string.pref_widget_category_favorite);
        mSelectedNew = Prefs.getBooleanProperty(mContext, R.string.pref_widget_category_new);
        mSelectedPopular = Prefs.getBooleanProperty(mContext, R.string.pref_widget_category_popular);
        mSelectedOther = Prefs.getBooleanProperty(mContext, R.string.pref_widget_category_other);
        mSelectedCategoriesCount = (mSelectedFavorite ? 1 : 0) + (mSelectedNew ? 1 : 0) + (mSelectedPopular ? 1 : 0) + (mSelectedOther ? 1 : 0);

        if (ACTION_CHANGE_ORDER.equals(action)) {
            // Next advances the order only when all four category flags are on; with fewer flags a
            // press does nothing.
            if (mSelectedCategoriesCount >= 4) {
                incrementCurOrder();
                CategoriesApiHelper helper = new CategoriesApiHelper(mContext, WallpapersWidget.this);
                helper.getWidgetCategoriesList(mContext);
            }
        }
        else if (ACTION_REFRESH.equals(action)) {
            // Refresh asks for the widget list again without touching the order counter, so the
            // same rotation is shown with fresh data.
            CategoriesApiHelper helper = new CategoriesApiHelper(mContext, WallpapersWidget.this);
            helper.getWidgetCategoriesList(mContext);
        }
    }

    /**
     * Every field set here is reassigned on each call, so no view state from an earlier broadcast
     * carries over into the new RemoteViews.
     */
    private void initBaseData(Context context) {
        mContext = context;
        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget);

        ComponentName thisWidget = new ComponentName(mContext, WallpapersWidget.class);
        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(thisWidget);

        mPrefs = mContext.getSharedPreferences(Consts.PREFS_FILENAME, Context.MODE_PRIVATE);
        mOrderKey = mContext.getString(R.string.pref_widget_categories_order);
    }

    /**
     * Fills slots in the fixed priority favorite, new, popular, other, taking entries 0 to 3 of
     * the already rotated list. For example, with only new and other on, slot 0 gets
     * allCategories[1], slot 1 gets allCategories[3], k becomes 2, and slots 2 and 3 are blanked.
     */
    private Category[] initBooleanData(Context context, Category[] allCategories) {

        // Fresh objects let the blanking loop below edit unused slots without changing entries
        // shared with allCategories.
        Category[] shortCategories = new Category[] {new Category(), new Category(), new Category(), new Category()};

        mSelectedFavorite = Prefs.getBooleanProperty(context, R.string.pref_widget_category_favorite);
        mSelectedNew = Prefs.getBooleanProperty(context, R.string.pref_widget_category_new);
        mSelectedPopular = Prefs.getBooleanProperty(context, R.string.pref_widget_category_popular);
        mSelectedOther = Prefs.getBooleanProperty(context, R.string.pref_widget_category_other);
        mSelectedCategoriesCount = (mSelectedFavorite ? 1 : 0) + (mSelectedNew ? 1 : 0) + (mSelectedPopular ? 1 : 0) + (mSelectedOther ? 1 : 0);
        int k = 0;
        String val = Prefs.getStringProperty(context, R.string.pref_widget_category_choused);
        int lenght = Integer.parseInt(val);

        // Each pass fills at most one slot with the first flag still set, so the filled slots are
        // contiguous from index 0.
        for(int i = 0; i < Consts.WIDGET_ALBUMS_COUNT; i++) {
            if (mSelectedFavorite) {
                shortCategories[i] = allCategories[0];
                 k++;
                // Clearing the flag after use means each source entry fills at most one slot.
                mSelectedFavorite = false;
            }
            else if (mSelectedNew) {
                shortCategories[i] = allCategories[1];
                 k++;
                mSelectedNew = false;
            }
            else if (mSelectedPopular) {
                shortCategories[i] = allCategories[2];
                 k++;
                mSelectedPopular = false;
            }
            else if (mSelectedOther) {
                shortCategories[i] = allCategories[3];
                 k++;
                mSelectedOther = false;
            }
        }
        // Blanks every slot of the four-entry shortCategories from index k up to the end. Blanked
        // slots get id "0" and empty titles, which fillTextData uses to hide them.
        for (int i = shortCategories.length; i > k; i--)
        {
            shortCategories[i - 1].setId("0");
            shortCategories[i - 1].setTitleEn("");
            shortCategories[i - 1].setTitleRu("");
            shortCategories[i - 1].setCountImages("");
            shortCategories[i - 1].setIconPath("");
            shortCategories[i - 1].setThumb("");
        }
        return shortCategories;
    }

    /**
     * First step of the update chain: once the full list has arrived, it fills the settings bundle
     * and only then requests the widget list, whose result goes to onReceiveResult.
     */
    private DetachableResultReceiver.Receiver mAllCategoriesReceiver = new DetachableResultReceiver.Receiver() {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                // Only a successful result is handled; a failed request, and an unsuccessful
                // response, leave the widget unchanged.
                case RequestService.STATUS_OK: {
                    Response response = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
                    // The response is read only on success; otherwise nothing is rebuilt and no
                    // second request is made.
                    if (response.isSuccessed()) {
                        Bundle bundle = response.getAllBundleParams();
                        CategoriesResponse catResp = bundle.getParcelable(CategoriesResponseHandler.KEY_CATEGORIES);
                        Category[] allCategories = catResp.getCategories();
                        initSettingsBundle(allCategories);
                        CategoriesApiHelper helperWidget = new CategoriesApiHelper(mContext, WallpapersWidget.this);
                        helperWidget.getWidgetCategoriesList(mContext);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Second step: rotate the list, pick the slots, build the URL arrays, start both image loads,
     * then set the text and click targets at once. The bitmaps arrive later through their own
     * updateAppWidget calls.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case RequestService.STATUS_OK: {
                Response response = resultData.getParcelable(RequestService.EXTRA_RESPONSE);
                if (response.isSuccessed()) {
                    Bundle bundle = response.getAllBundleParams();
                    CategoriesResponse catResp = bundle.getParcelable(CategoriesResponseHandler.KEY_CATEGORIES);
                    Category[] allCategories = catResp.getCategories();
                    // Rotating before initBooleanData means the fixed indexes 0 to 3 there refer
                    // to whichever categories the counter moved to the front.
                    allCategories = transformCategoriesOrder(allCategories);
                    Category[] shortCategories = initBooleanData(mContext, allCategories);
                    String[] urlsIcons = getIconUrls(shortCategories);
                    String[] urlsThumbs = getThumbUrls(shortCategories);
                    new LoadIconsTask().execute(urlsIcons);
                    new LoadThumbsTask().execute(urlsThumbs);
                    // fillTextData only changes mRemoteViews; the updateAppWidget calls in
                    // setClickListeners are what send the text to the widget.
                    fillTextData(shortCategories);
                    setClickListeners(shortCategories);
                }
                break;
            }
        }
    }

    /**
     * The settings screen is given every category from index 3 on. The first three entries are
     * skipped, so with three or fewer entries the arrays are empty.
     */
    private void initSettingsBundle(Category[] allCategories) {

        int count = allCategories.length;
        // Math.max keeps the size at 0 for fewer than three categories, since a negative array
        // size would throw; the loops then run zero times. With five categories the size is 2,
        // holding entries 3 and 4.
        int size = Math.max(count - 3, 0);
        String[] settingsCategoryIdArray = new String[size];
        String[] settingsCategoryNameArray = new String[size];

        // Russian titles are used when the default locale's language matches LOCALE_RU; every
        // other language gets English titles.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(Consts.LOCALE_RU)) {
            for (int i = 0; i < count - 3; i++) {
                Category cat = allCategories[i + 3];
                settingsCategoryIdArray[i] = cat.getId();
                settingsCategoryNameArray[i] = cat.getTitleRu();
            }
        }
        else {
            for (int i = 0; i < count - 3; i++) {
                Category cat = allCategories[i + 3];
                settingsCategoryIdArray[i] = cat.getId();
                settingsCategoryNameArray[i] = cat.getTitleEn();
            }
        }

        mBundleCategory.putStringArray(Consts.CATEGORY_ID, settingsCategoryIdArray);
        mBundleCategory.putStringArray(Consts.CATEGORY_NAME, settingsCategoryNameArray);
    }

    /**
     * Transform the order of a categories depending on the current order counter
     * and resets the counter once it has passed its last order value.
     *
     * @param input array with categories for transformation
     * @return transformed array
     */
    private Category[] transformCategoriesOrder(Category[] input) {
        // Rotates left by the counter: with counter 2, the list A B C D E F becomes C D E F A B.
        int k = getCurOrder();

        // A stored counter of 5 shows the unrotated list, and incrementCurOrder's else branch
        // writes 0 back, so the next press continues from 1.
        if (k > 4) {
            incrementCurOrder();
            k = 0;
        }

        ArrayList<Category> output = new ArrayList<>();
        for (int i = k; i< input.length; i++) {
            output.add(input[i]);
        }
        for (int i = 0; i < k; i++) {
            output.add(input[i]);
        }
        return output.toArray(new Category[output.size()]);
    }

    private void fillTextData(Category[] shortCategories) {
        String title1, title2, title3;
        String count1, count2, count3;
        // The language is read once and decides between Russian and English titles for all three
        // slots.
        String lang = Locale.getDefault().getLanguage();

        if (lang.equalsIgnoreCase(Consts.LOCALE_RU)) {
            title1 = shortCategories[0].getTitleRu();
        }
        else {
            title1 = shortCategories[0].getTitleEn();
        }

        if (lang.equalsIgnoreCase(Consts.LOCALE_RU)) {
            title2 = shortCategories[1].getTitleRu();
        }
        else {
            title2 = shortCategories[1].getTitleEn();
        }

        if (lang.equalsIgnoreCase(Consts.LOCALE_RU)) {
            title3 = shortCategories[2].getTitleRu();
        }
        else {
            title3 = shortCategories[2].getTitleEn();
        }

        count1 = shortCategories[0].getCountImages();
        count2 = shortCategories[1].getCountImages();
        count3 = shortCategories[2].getCountImages();

        if (shortCategories[0].getId() == "0") {
          count1 = "";
        }

        if (shortCategories[1].getId() == "0") {
              count2 = "";
        }

        if (shortCategories[2].getId() == "0") {
              count3 = "";
        }

        // A slot with an empty title, such as one blanked in initBooleanData, is made INVISIBLE,
        // so it keeps its space and the other slots do not move. A visible count is shown in
        // parentheses, for example "(12)".
        if (!TextUtils.isEmpty(title1)) {
            mRemoteViews.setTextViewText(R.id.text_category_title1, title1);
            mRemoteViews.setTextViewText(R.id.text_photos_count1, "(" + count1 + ")");
            mRemoteViews.setViewVisibility(R.id.layout_category_1, View.VISIBLE);
        }
        else {
            mRemoteViews.setViewVisibility(R.id.layout_category_1, View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(title2)) {
            mRemoteViews.setTextViewText(R.id.text_category_title2, title2);
            mRemoteViews.setTextViewText(R.id.text_photos_count2, "(" + count2 + ")");
            mRemoteViews.setViewVisibility(R.id.layout_category_2, View.VISIBLE);
        }
        else {
            mRemoteViews.setViewVisibility(R.id.layout_category_2, View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(title3)) {
            mRemoteViews.setTextViewText(R.id.text_category_title3, title3);
            mRemoteViews.setTextViewText(R.id.text_photos_count3, "(" + count3 + ")");
            mRemoteViews.setViewVisibility(R.id.layout_category_3, View.VISIBLE);
        }
        else {
            mRemoteViews.setViewVisibility(R.id.layout_category_3, View.INVISIBLE);
        }
    }

    /**
     * The slot's title by the same language rule as fillTextData.
     */
    private String getTitle(Category category) {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(Consts.LOCALE_RU)) {
            return category.getTitleRu();
        }
        return category.getTitleEn();
    }

    /**
     * An empty thumb path gives an empty URL; the URL constructor rejects it with a
     * MalformedURLException, an IOException, so the loader shows the placeholder for that slot.
     */
    private String[] getThumbUrls(Category[] categories) {
        String[] urls = new String[categories.length];

        for (int i = 0; i < categories.length; i++) {
            if (!TextUtils.isEmpty(categories[i].getThumb())) {
                urls[i] = Consts.DOMAIN_BASE_URL + categories[i].getThumb();
            }
            else {
                urls[i] = "";
            }
        }
        return urls;
    }

    /**
     * Builds icon URLs the same way: the base URL plus the icon path, or an empty string for blank
     * slots.
     */
    private String[] getIconUrls(Category[] categories) {
        String[] urls = new String[categories.length];

        for (int i = 0; i < categories.length; i++) {
            if (!TextUtils.isEmpty(categories[i].getIconPath())) {
                urls[i] = Consts.DOMAIN_BASE_URL + categories[i].getIconPath();
            }
            else {
                urls[i] = "";
            }
        }
        return urls;
    }

    /**
     * Downloads one bitmap per URL on a background thread; the subclasses differ only in which
     * views onPostExecute fills on the main thread.
     */
    private class BaseLoadImagesTask extends AsyncTask<String[], Void, Bitmap[]> {

        @Override
        protected Bitmap[] doInBackground(String[]... params) {
            String[] urls = params[0];
            // The result array matches the four-entry URL array, so its indexes line up with
            // shortCategories.
            Bitmap[] images = new Bitmap[urls.length];
            //Placeholder
            Bitmap defaultImage = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < urls.length; i++) {
                try {
                    InputStream in = new URL(urls[i]).openStream();
                    images[i] = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null when the bytes cannot be decoded as an image, so
                    // the placeholder covers that case as well as network errors.
                    if (images[i] == null) {
                      images[i] = defaultImage;
                    }
                } catch (IOException e) {
                    images[i] = defaultImage;
                }
            }
            return images;
        }
    }

    private class LoadIconsTask extends BaseLoadImagesTask {

        @Override
        protected void onPostExecute(Bitmap[] input) {
            initIcons(input);
        }
    }

    private class LoadThumbsTask extends BaseLoadImagesTask {

        @Override
        protected void onPostExecute(Bitmap[] input) {
            initThumbs(input);
        }
    }

    private int getCurOrder() {
        // Defaults to 0 when the counter has never been stored.
        return mPrefs.getInt(mOrderKey, 0);
    }

    /**
     * Steps the stored counter through 0, 1, 2, 3, 4, 5 and then back to 0, writing at once with
     * commit.
     */
    private void incrementCurOrder() {
        int i = mPrefs.getInt(mOrderKey, 0);
        if (i <= 4) {
            mPrefs.edit().putInt(mOrderKey, i + 1).commit();
        }
        else
            mPrefs.edit().putInt(mOrderKey, 0).commit();
    }
}
