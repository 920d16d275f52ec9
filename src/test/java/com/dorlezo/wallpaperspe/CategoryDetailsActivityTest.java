/*
 * Robolectric tests for the pager screen that shows one category's wallpapers, opened here at
 * position 2 through openDetails(3, 2). A like on a page is carried back in the result intent and
 * appears on the grid screen. The indicator strip and the pager follow each other both ways. A new
 * page is appended near the end of the list. Download, set-as-wallpaper and improve are each
 * driven through a size popup, and the custom size dialog checks its fields. The static helpers
 * reach the pager, a page fragment's view and the strip row by view id.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.ui.CategoryDetailsActivity;
import com.dorlezo.wallpaperspe.ui.EditPhotoActivity;
import com.jess.ui.TwoWayGridView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoryDetailsActivityTest extends AppTestBase {

    static ViewPager pager(Activity details) {
        return (ViewPager) details.findViewById(R.id.pager_wallpapers);
    }

    /**
     * Casts the adapter's item for the position to a support Fragment and returns its view, so the
     * tests can look up a page's widgets by id.
     */
    static View page(Activity details, int position) {
        PagerAdapter adapter = pager(details).getAdapter();
        return ((android.support.v4.app.Fragment) adapter.instantiateItem(pager(details), position)).getView();
    }

    /**
     * The grid's first child is used as the row holding one indicator cell per wallpaper, so child
     * i of the returned group is the cell for pager position i.
     */
    static ViewGroup strip(Activity details) {
        return (ViewGroup) ((TwoWayGridView) details.findViewById(R.id.grid_indicator)).getChildAt(0);
    }

    @Test
    public void pagerShowsTheTappedWallpaperWhoseLikeGoesBackToTheGrid() throws Exception {
        final CategoryDetailsActivity details = openDetails(3, 2);
        assertEquals(2, pager(details).getCurrentItem());
        waitUntil("the preview", () -> loaded((ImageView) page(details, 2).findViewById(R.id.image_wallpaper)) != null);
        assertEquals(480, loaded((ImageView) page(details, 2).findViewById(R.id.image_wallpaper)).getWidth());
        assertEquals(View.VISIBLE, page(details, 2).findViewById(R.id.layout_like).getVisibility());

        // The expected count is the shown count plus one, for example "12" becomes "13". It is
        // read before the tap so that it can be compared with the page, the returned list and the
        // grid.
        String likes = String.valueOf(Integer.parseInt(((TextView) page(details, 2).findViewById(R.id.text_view_like_count_fragment))
                .getText().toString()) + 1);
        page(details, 2).findViewById(R.id.layout_like).performClick();
        runRequests();
        assertTrue(((CheckBox) page(details, 2).findViewById(R.id.check_like)).isChecked());
        assertEquals(likes, ((TextView) page(details, 2).findViewById(R.id.text_view_like_count_fragment)).getText().toString());

        // This is taken before back is pressed because the grid screen's opening intent is needed
        // to hand the result back to that screen.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        details.onBackPressed();
        Intent result = parcelled(shadowOf(details).getResultIntent());
        assertEquals(2, result.getIntExtra("KEY_WALLPAPER_POSITION", -1));
        ArrayList<Wallpaper> list = result.getParcelableArrayListExtra("KEY_WALLPAPERS_LIST");
        assertEquals("1", list.get(2).getIsLiked());
        assertEquals(likes, list.get(2).getLikeCount());

        // The result is fed to the grid screen and then idled so the changed list is applied. The
        // grid's children are only its visible rows, so the item is found by subtracting the first
        // visible position.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, result);
        idle();
        View item = SelectedCategoryActivityTest.grid(screen).getChildAt(2 - SelectedCategoryActivityTest.grid(screen).getFirstVisiblePosition());
        assertTrue(((CheckBox) item.findViewById(R.id.check_like)).isChecked());
        // The grid's checkbox text is the count followed by one space, for example "13 ".
        assertEquals(likes + " ", ((CheckBox) item.findViewById(R.id.check_like)).getText().toString());
    }

    @Test
    public void indicatorStripFollowsThePagerAndMovesIt() {
        CategoryDetailsActivity details = openDetails(3, 2);
        // The frame marks the current page: it is visible on cell 2 and gone on the other cells.
        assertEquals(View.VISIBLE, strip(details).getChildAt(2).findViewById(R.id.image_frame).getVisibility());
        assertEquals(View.GONE, strip(details).getChildAt(0).findViewById(R.id.image_frame).getVisibility());

        pager(details).setCurrentItem(5);
        idle();
        assertEquals(View.VISIBLE, strip(details).getChildAt(5).findViewById(R.id.image_frame).getVisibility());
        assertEquals(View.GONE, strip(details).getChildAt(2).findViewById(R.id.image_frame).getVisibility());

        // A click on a strip cell moves the pager to that position and moves the frame with it.
        strip(details).getChildAt(7).performClick();
        idle();
        assertEquals(7, pager(details).getCurrentItem());
        assertEquals(View.VISIBLE, strip(details).getChildAt(7).findViewById(R.id.image_frame).getVisibility());
    }

    @Test
    public void nearTheEndOfTheListTheNextPageIsAppended() {
        CategoryDetailsActivity details = openDetails(3, 2);
        // a size popup opened and left, then a page that fails for want of a network
        click(details, R.id.action_load_wallpaper);
        popup().dismiss();
        ConnectivityManager connections = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connections.getActiveNetworkInfo();
        // With no active network the load at position 47 fails. The saved NetworkInfo is then
        // restored so that the later load can go through.
        shadowOf(connections).setActiveNetworkInfo(null);
        pager(details).setCurrentItem(47);
        runRequests();
        shadowOf(connections).setActiveNetworkInfo(network);

        // Reaching position 48 requests page=1 even after the popup that was left open and the
        // failed load. Once that request runs, the pager and the strip both hold 100 entries.
        pager(details).setCurrentItem(48);
        idle();
        assertTrue(nextRequest().getEndpoint().endsWith("getWallpapers/4?page=1"));
        runRequests();
        assertEquals(100, pager(details).getAdapter().getCount());
        assertEquals(100, strip(details).getChildCount());
    }

    @Test
    public void downloadSavesThePictureAtTheChosenSizeUnderTheAppFolder() throws Exception {
        CategoryDetailsActivity details = openDetails(3, 2);
        click(details, R.id.action_load_wallpaper);
        clickPopupItem("Original size");
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        // The "Original size" choice posts the width as the string "1600", which matches the
        // 1600x1200 file that is saved below.
        assertEquals("1600", nextRequest().getPostParametrs().getString("width"));

        // Only plain files count, so subfolders of WallpapersPhotoEditor are ignored. Exactly one
        // saved picture must appear.
        final File folder = new File(Environment.getExternalStorageDirectory() + "/WallpapersPhotoEditor");
        waitUntil("the saved picture", () -> folder.listFiles(File::isFile).length == 1);
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles(File::isFile)[0].getPath());
        assertEquals(1600, saved.getWidth());
        assertEquals(1200, saved.getHeight());
    }

    @Test
    public void setAsWallpaperUsesThePictureAtTheChosenSize() throws Exception {
        CategoryDetailsActivity details = openDetails(3, 2);
        click(details, R.id.action_set_wallpaper);
        // the "your resolution" heading is not an item to choose
        clickPopupItem("Your resolution");
        // Clicking the heading leaves the popup open and starts no service, so the size chosen
        // next is the first action taken.
        assertTrue(popup().isShowing());
        assertNull(shadowOf(app).peekNextStartedService());

        clickPopupItem("1024x768");
        // The chosen size is checked on the system wallpaper bitmap, which must come out at
        // 1024x768.
        final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        waitUntil("the wallpaper", () -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(1024, wallpaper.getWidth());
        assertEquals(768, wallpaper.getHeight());
    }

    @Test
    public void improveOpensTheEditorWithTheWallpaperAndSize() {
        CategoryDetailsActivity details = openDetails(3, 2);
        click(details, R.id.action_improve);
        clickPopupItem("800x600");
        Intent editor = shadowOf(details).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        // The extra keys are full strings whose spellings, such as WIDHT_SIZE and HEHGHT_SIZE,
        // must match exactly. Width and height travel as strings, while the enter id travels as an
        // int, 3 in this case.
        assertEquals("3", editor.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.WALLPAPER_ID"));
        assertEquals("800", editor.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.WIDHT_SIZE"));
        assertEquals("600", editor.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.HEHGHT_SIZE"));
        assertEquals(3, editor.getIntExtra("com.dorlezo.wallpaperspe.utils.Extras.EDIT_PHOTO_ENTER_ID", 0));
    }

    @Test
    public void customSizeDialogChecksItsFields() {
        CategoryDetailsActivity details = openDetails(3, 2);
        click(details, R.id.action_load_wallpaper);
        clickPopupItem("Custom size");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText width = (EditText) dialog.findViewById(R.id.edit_text_dialog_w);
        EditText height = (EditText) dialog.findViewById(R.id.edit_text_dialog_h);
        Button ok = (Button) dialog.findViewById(R.id.button_dialog_ok);

        // Each row holds a width, a height and the expected toast: an empty width, a width over
        // 1280 and a height over 960. Every case must keep the dialog open and start no service.
        String[][] cases = {{"", "600", "Fill in both fields"}, {"1300", "600", "The width can be at most 1280"},
                {"800", "1000", "The height can be at most 960"}};
        for (String[] c : cases) {
            width.setText(c[0]);
            height.setText(c[1]);
            ok.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(app).peekNextStartedService());
        }

        // Valid values within both limits close the dialog and queue a request whose width and
        // height are posted as strings.
        width.setText("800");
        height.setText("600");
        ok.performClick();
        assertTrue(!dialog.isShowing());
        Request request = nextRequest();
        assertNotNull(request);
        assertEquals("800", request.getPostParametrs().getString("width"));
        assertEquals("600", request.getPostParametrs().getString("height"));
    }
}
