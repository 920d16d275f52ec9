/*
 * Tests the home-screen widget: its three category slots, the next, refresh and settings buttons,
 * opening a slot's category, and resetting the slot order when the widget is removed. placeWidget
 * runs the home screen first, places the widget through Robolectric's AppWidgetManager shadow and
 * waits for the slot images. slots renders the visible slots as text so each test can compare the
 * whole widget in one string. The rotation position is read from the "WallpapersApp" shared
 * preferences.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.service.api.LikeApiHelper;
import com.dorlezo.wallpaperspe.ui.SelectedCategoryActivity;
import com.dorlezo.wallpaperspe.ui.SettingsActivity;
import com.dorlezo.wallpaperspe.ui.widget.WallpapersWidget;
import com.dorlezo.wallpaperspe.utils.Prefs;

import org.junit.Test;

public class WallpapersWidgetTest extends AppTestBase {

    /**
     * Set by placeWidget; the other helpers use it to find the widget's current view.
     */
    private int widgetId;

    /** The home screen places the widget once the app has run (it stores the device id). */
    private View placeWidget() throws InterruptedException {
        startHome();
        // createWidget places the widget with its layout and returns the new id, which the
        // widget's view is looked up by.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WallpapersWidget.class, R.layout.widget);
        runRequests();
        // Images load in the background, so the test waits until the third slot's thumbnail and
        // icon are both set.
        waitUntil("the thumbnails", () -> loaded((ImageView) widget().findViewById(R.id.image_category3)) != null
                && ((ImageView) widget().findViewById(R.id.image_icon3)).getDrawable() != null);
        return widget();
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    private String slots() {
        StringBuilder text = new StringBuilder();
        // Each row holds a slot's container, title and count ids; a slot whose container is not
        // visible prints as "-".
        int[][] ids = {{R.id.layout_category_1, R.id.text_category_title1, R.id.text_photos_count1},
                {R.id.layout_category_2, R.id.text_category_title2, R.id.text_photos_count2},
                {R.id.layout_category_3, R.id.text_category_title3, R.id.text_photos_count3}};
        for (int[] slot : ids) {
            if (widget().findViewById(slot[0]).getVisibility() == View.VISIBLE) {
                text.append(((TextView) widget().findViewById(slot[1])).getText()).append(((TextView) widget().findViewById(slot[2])).getText()).append(' ');
            } else {
                text.append("- ");
            }
        }
        // Trimming drops the space after the last slot, giving strings such as "Popular(139)
        // Nature(120) -".
        return text.toString().trim();
    }

    /** Taps a widget view; the broadcast it sends reaches the provider as the home screen delivers it. */
    private void tap(int viewId) {
        widget().findViewById(viewId).performClick();
        idle();
    }

    private int order() {
        // A result of -1 means the order was never stored.
        return app.getSharedPreferences("WallpapersApp", Context.MODE_PRIVATE).getInt("pref_widget_categories_order", -1);
    }

    @Test
    public void placedWidgetFillsThreeSlotsFromTheChosenCategories() throws Exception {
        placeWidget();
        // With the default choices the slots show Favourite, New and Popular, each with its image
        // count.
        assertEquals("Favourite(0) New(139) Popular(139)", slots());

        // a reply with more categories than the four slots
        WallpapersWidget provider = new WallpapersWidget();
        provider.onReceive(app, new Intent());
        provider.onReceiveResult(RequestService.STATUS_OK, categoriesReply("A", "B", "C", "D", "E"));
        // The reply has five categories, but only the first three fill the slots.
        assertEquals("A(1) B(2) C(3)", slots());

        // with two categories chosen the third slot is hidden
        Prefs.setBooleanProperty(app, R.string.pref_widget_category_favorite, false);
        // With favourite and new both turned off, refresh shows only Popular and Nature, and the
        // third slot is hidden.
        Prefs.setBooleanProperty(app, R.string.pref_widget_category_new, false);
        tap(R.id.button_refresh);
        runRequests();
        assertEquals("Popular(139) Nature(120) -", slots());
    }

    @Test
    public void nextRotatesTheSlotsOnlyWithAllFourChosen() throws Exception {
        placeWidget();
        tap(R.id.button_next);
        runRequests();
        // One tap on next moves the order from 0 to 1, and the slots shift by one category.
        assertEquals(1, order());
        assertEquals("New(139) Popular(139) Nature(120)", slots());

        // With "other" off, fewer than four categories are chosen, so next must do nothing.
        Prefs.setBooleanProperty(app, R.string.pref_widget_category_other, false);
        tap(R.id.button_next);
        // No service is started and the order stays 1.
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(1, order());
    }

    @Test
    public void refreshReloadsTheSlots() throws Exception {
        placeWidget();
        // Liking wallpaper "5" should raise Favourite from 0 to 1 once refresh reloads the slots.
        new LikeApiHelper(app, null).toggleLike(app, "5");
        runRequests();
        tap(R.id.button_refresh);
        runRequests();
        assertEquals("Favourite(1) New(139) Popular(139)", slots());
    }

    @Test
    public void settingsButtonOpensTheSettingsWithTheCategories() throws Exception {
        placeWidget();
        tap(R.id.button_settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings intent carries the four category names in the same order as on the home
        // screen.
        assertArrayEquals(new String[] {"Nature", "City", "Space", "Animals"},
                settings.getBundleExtra("com.dorlezo.wallpaperspe.utils.Extras.ARRAY_CATEGORY_NAME").getStringArray("categoryNameArray"));
    }

    @Test
    public void aSlotOpensItsCategory() throws Exception {
        placeWidget();
        tap(R.id.image_category2);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The second slot opens category "2", New.
        assertEquals("2", open.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY"));
        assertEquals("New", open.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.SELECTED_CATEGORY_NAME"));

        SelectedCategoryActivity screen = start(SelectedCategoryActivity.class, open);
        // Started for real, the category screen shows the New title with 139 images and a first
        // page of 50.
        assertEquals(" New   139", screen.getSupportActionBar().getTitle().toString());
        assertEquals(50, SelectedCategoryActivityTest.grid(screen).getCount());
    }

    @Test
    public void removingTheWidgetResetsTheOrder() throws Exception {
        placeWidget();
        tap(R.id.button_next);
        runRequests();
        assertEquals(1, order());
        // what the home screen sends when the widget is taken off
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WallpapersWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // The deleted broadcast stores the order as 0, not removes it, since order() would
        // otherwise read -1.
        idle();
        assertEquals(0, order());
    }
}
