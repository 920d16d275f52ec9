/*
 * Robolectric tests for the dialog that back opens on the home screen. The dialog shows the bitmap
 * held by BannerHelper with a caption in a set colour. A tap on the picture first queues a
 * click-registration request for banner 1, and once that request runs the activity starts a
 * browser view. Cancel only hides the dialog, while quit finishes the activity.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.wallpaperspe.ui.HomeActivity;
import com.dorlezo.wallpaperspe.utils.BannerHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BannerDialogTest extends AppTestBase {

    /**
     * The banner is cleared before the home screen starts, so the wait below passes only on a
     * picture loaded in this run and not on one left over from an earlier test.
     */
    private HomeActivity homeWithBanner() throws InterruptedException {
        BannerHelper.getInstance().setBanner(null);
        HomeActivity home = startHome();
        waitUntil("the banner picture", () -> BannerHelper.getInstance().getBanner() != null);
        return home;
    }

    @Test
    public void backShowsTheBannerWhoseTapRegistersTheClickAndOpensItsLink() throws Exception {
        HomeActivity home = homeWithBanner();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView banner = (ImageView) dialog.findViewById(R.id.img_banner);
        assertSame(BannerHelper.getInstance().getBanner(), ((BitmapDrawable) banner.getDrawable()).getBitmap());
        assertEquals(480, BannerHelper.getInstance().getBanner().getWidth());
        TextView text = (TextView) dialog.findViewById(R.id.text_banner);
        assertEquals("More wallpapers every day", text.getText().toString());
        assertEquals(0xFFFFEB3B, text.getCurrentTextColor());

        banner.performClick();
        // The request is read from the queue before runRequests completes it, because the browser
        // intent only appears after the click request has run.
        String endpoint = nextRequest().getEndpoint();
        assertTrue(endpoint, endpoint.contains("/api_banner/api/RegisterClick?") && endpoint.endsWith("&banner=1"));
        runRequests();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());
    }

    @Test
    public void cancelHidesTheDialogAndQuitClosesTheApp() throws Exception {
        HomeActivity home = homeWithBanner();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back press shows the very same dialog object again; the assertion on the old
        // reference proves that no new dialog is made.
        home.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_quit).performClick();
        assertTrue(home.isFinishing());
    }
}
