/*
 * Tests the overflow popup on the home, selected-category and details screens: Settings, Info, the
 * slide show toggle and Share. Each test opens the popup through AppTestBase's click helper and
 * picks an item by its visible text. It then checks the intent, toast or pager state the choice
 * produced. For the slide show, the test shortens the page interval and polls with waitUntil until
 * the pager moves. For Share, it waits until the chooser intent appears.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dorlezo.wallpaperspe.ui.CategoryDetailsActivity;
import com.dorlezo.wallpaperspe.ui.HomeActivity;
import com.dorlezo.wallpaperspe.ui.InfoActivity;
import com.dorlezo.wallpaperspe.ui.SelectedCategoryActivity;
import com.dorlezo.wallpaperspe.ui.SettingsActivity;
import com.dorlezo.wallpaperspe.utils.Prefs;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OverflowPopupsTest extends AppTestBase {

    /**
     * These are the ids of the four categories, in grid order, that both screens must pass to the
     * settings.
     */
    private static final String[] CATEGORY_IDS = {"4", "5", "6", "7"};

    @Test
    public void settingsOpenWithTheCategoryArrays() {
        HomeActivity home = startHome();
        click(home, R.id.action_overflow);
        clickPopupItem("Settings");
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertArrayEquals(CATEGORY_IDS, settings.getBundleExtra("com.dorlezo.wallpaperspe.utils.Extras.ARRAY_CATEGORY_NAME")
                .getStringArray("categoryIdArray"));

        // The category screen opened from grid position 3 must pass the same id array as the home
        // screen, so the array survives the hop between screens.
        SelectedCategoryActivity screen = openCategory(home, 3);
        click(screen, R.id.action_overflow);
        clickPopupItem("Settings");
        settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertArrayEquals(CATEGORY_IDS, settings.getBundleExtra("com.dorlezo.wallpaperspe.utils.Extras.ARRAY_CATEGORY_NAME")
                .getStringArray("categoryIdArray"));
    }

    @Test
    public void infoOpensTheInfoScreenWhoseHomeGoesBack() {
        HomeActivity home = startHome();
        click(home, R.id.action_overflow);
        clickPopupItem("Info");
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

        // The info intent is started for real to check the screen it opens, not only the intent's
        // target.
        InfoActivity screen = start(InfoActivity.class, info);
        assertEquals("Info", screen.getSupportActionBar().getTitle().toString());
        assertNotNull(find(screen.getWindow().getDecorView(), app.getString(R.string.text_info)));
        // The action bar's up button must start HomeActivity with exactly FLAG_ACTIVITY_CLEAR_TOP
        // and no other flag, since getFlags is compared for equality.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void slideShowAdvancesStopsAndEndsOnTheLastPage() throws Exception {
        // A one-second interval keeps the waits short; the value is stored as seconds, as the
        // settings test shows for an empty time.
        Prefs.setStringProperty(app, R.string.pref_key_show_time, "1");
        // the City category holds 8 wallpapers
        final CategoryDetailsActivity details = openDetails(4, 5);
        click(details, R.id.action_overflow);
        clickPopupItem("Slide show");
        assertEquals("Slide show started", ShadowToast.getTextOfLatestToast());
        // The test polls until the pager reaches page 6, one page past the opening page.
        waitUntil("the next page", () -> CategoryDetailsActivityTest.pager(details).getCurrentItem() == 6);

        click(details, R.id.action_overflow);
        clickPopupItem("Stop slide show");
        assertEquals("Slide show stopped", ShadowToast.getTextOfLatestToast());
        // Sleeping 1.5 s, longer than the 1 s interval, would let a still-running show advance, so
        // page 6 proves the stop took effect.
        Thread.sleep(1500);
        idle();
        assertEquals(6, CategoryDetailsActivityTest.pager(details).getCurrentItem());

        click(details, R.id.action_overflow);
        clickPopupItem("Slide show");
        // Restarted from page 6, the show runs to page 7, the last of the 8 wallpapers (indices 0
        // to 7), and stops by itself with the same toast.
        waitUntil("the end of the slide show", () -> "Slide show stopped".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, CategoryDetailsActivityTest.pager(details).getCurrentItem());
        click(details, R.id.action_overflow);
        // After the show ends by itself, the popup offers "Slide show" again and no "Stop slide
        // show" item.
        assertNotNull(find(popup().getContentView(), "Slide show"));
        assertNull(find(popup().getContentView(), "Stop slide show"));
    }

    @Test
    public void shareSendsThePictureFileThroughAChooser() throws Exception {
        final CategoryDetailsActivity details = openDetails(3, 2);
        click(details, R.id.action_overflow);
        clickPopupItem("Share");
        // Sharing finishes after a delay, so the test polls the next started activity without
        // consuming it until a chooser shows up.
        waitUntil("the chooser", () -> Intent.ACTION_CHOOSER.equals(shadowOf(details).peekNextStartedActivity().getAction()));

        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream URI is a file path inside the app's temp folder, and decoding it must
        // give a 1600-pixel-wide bitmap.
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(tempFolder(), picture.getParentFile());
        assertEquals(1600, BitmapFactory.decodeFile(picture.getPath()).getWidth());
        // Deleting the file removes it from the temp folder for later tests; asserting true also
        // proves the file existed.
        assertTrue(picture.delete());
    }
}
