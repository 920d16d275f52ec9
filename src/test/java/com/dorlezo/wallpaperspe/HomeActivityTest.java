/*
 * Tests that the home screen shows the category grid, shows an error text when loading fails, and
 * reloads the grid when it is pulled to refresh. They also check that a Russian locale gets
 * Russian titles, and that tapping a category or opening the settings passes the category arrays
 * to the next screen. Each test starts HomeActivity through AppTestBase's helpers. It then runs
 * the queued requests, lets the UI settle with idle, and reads the started intents from
 * Robolectric's activity shadow.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.LikeApiHelper;
import com.dorlezo.wallpaperspe.ui.HomeActivity;
import com.dorlezo.wallpaperspe.ui.SelectedCategoryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class HomeActivityTest extends AppTestBase {

    @After
    public void restoreLocale() {
        // The Russian-title test changes the JVM-wide default locale, so it is put back after
        // every test; otherwise later tests would load Russian titles.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void failedRequestsShowTheErrorText() {
        // the server refuses a request without a device id
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // With an empty ANDROID_ID the grid stays empty (count 0) and only the error text is
        // shown.
        HomeActivity home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_error).getVisibility());
        assertEquals(0, grid(home).getCount());

        // no network at all
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, token);
        // A null active network makes the connectivity check fail before any request, and the same
        // error text must appear.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_error).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheCategories() {
        HomeActivity home = startHome();
        // The first adapter is kept so the test can prove the refresh installs a new one rather
        // than only changing the old one.
        ListAdapter before = grid(home).getAdapter();
        // Liking wallpaper "1" gives the first category an image count of "1" in the reloaded
        // data, so the final assertion can tell the refreshed reply from the first one.
        new LikeApiHelper(app, null).toggleLike(app, "1");
        runRequests();

        PullToRefreshGridView pullView = (PullToRefreshGridView) home.findViewById(R.id.grid_categories);
        pull(pullView);
        runRequests();

        assertNotSame(before, grid(home).getAdapter());
        // The pull indicator must be cleared once the reply has been handled, or the view would
        // stay in its refreshing state.
        assertFalse(pullView.isRefreshing());
        assertEquals("1", ((com.dorlezo.wallpaperspe.io.gsonmodels.Category) grid(home).getAdapter().getItem(0)).getCountImages());
    }

    @Test
    public void russianDeviceGetsRussianTitles() {
        Locale.setDefault(new Locale("ru", "RU"));
        HomeActivity home = startHome();
        // Idling lets the grid lay out its children, so getChildAt(3) returns a real item view.
        idle();
        assertEquals("Природа", ((TextView) grid(home).getChildAt(3).findViewById(R.id.text_category_title)).getText().toString());

        // Grid position 3 is the first entry of the four-category arrays below, so it carries
        // category id "4" with 120 images.
        grid(home).performItemClick(grid(home).getChildAt(3), 3, 3);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectedCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY"));
        assertEquals("120", intent.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY_COUNT"));
        assertEquals("Природа", intent.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY_NAME"));
        Bundle arrays = intent.getBundleExtra("com.dorlezo.wallpaperspe.utils.Extras.ARRAY_CATEGORY_NAME");
        // The id and name arrays hold only the entries from grid position 3 on, in grid order; the
        // first three grid entries are left out.
        assertArrayEquals(new String[] {"4", "5", "6", "7"}, arrays.getStringArray("categoryIdArray"));
        assertArrayEquals(new String[] {"Природа", "Город", "Космос", "Животные"}, arrays.getStringArray("categoryNameArray"));
    }

    @Test
    public void aListOfTwoCategoriesIsShownWithNoneForTheSettings() {
        HomeActivity home = startHome();
        // Feeding a reply straight into onReceiveResult replaces the grid contents without any
        // request, so a two-entry list shows exactly 2 items.
        home.onReceiveResult(RequestService.STATUS_OK, categoriesReply("Favourite", "New"));
        assertEquals(2, grid(home).getCount());
        home.setSettings();
        // Both entries of the reply fall in the part of the list that is left out of the arrays,
        // so the settings intent gets an empty id array.
        assertEquals(0, shadowOf(home).getNextStartedActivity().getBundleExtra("com.dorlezo.wallpaperspe.utils.Extras.ARRAY_CATEGORY_NAME")
                .getStringArray("categoryIdArray").length);
    }
}
