/*
 * Tests the screen that lists one category's wallpapers. The tests cover the title, the first page
 * of 50, paging when the grid's bottom is reached, like toggles and pull to refresh. They also
 * check opening the details screen and the result that makes the home screen reload. Each test
 * opens the screen by tapping grid position 3 on a started home screen, the category with id "4"
 * and 120 images. The tests then drive the grid with setSelection and clicks, and run the queued
 * requests. nextRequest and runRequest inspect and run one request at a time. grid is
 * package-visible and reused by the widget test.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorlezo.wallpaperspe.io.gsonmodels.Wallpaper;
import com.dorlezo.wallpaperspe.ui.CategoryDetailsActivity;
import com.dorlezo.wallpaperspe.ui.HomeActivity;
import com.dorlezo.wallpaperspe.ui.SelectedCategoryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SelectedCategoryActivityTest extends AppTestBase {

    static GridView grid(SelectedCategoryActivity screen) {
        // The pull-to-refresh wrapper holds the real GridView; adapter and selection calls need
        // the inner view.
        return ((PullToRefreshGridView) screen.findViewById(R.id.grid_chosen_category)).getRefreshableView();
    }

    /** The screen's own progress bar, below the grid (each grid item has one of the same id). */
    static View progress(SelectedCategoryActivity screen) {
        // Index 1 of the grid's parent is the screen's progress bar; findViewById would match an
        // item's bar with the same id instead.
        return ((ViewGroup) screen.findViewById(R.id.grid_chosen_category).getParent()).getChildAt(1);
    }

    @Test
    public void tappedCategoryShowsItsTitleAndFirstPage() throws Exception {
        final SelectedCategoryActivity screen = openCategory(startHome(), 3);

        CharSequence title = screen.getSupportActionBar().getTitle();
        // The title has the category name and the image count separated by spaces.
        assertEquals(" Nature   120", title.toString());
        // Exactly one ImageSpan sits inside the title text, so the title is Spanned rather than
        // plain text.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), ImageSpan.class).length);
        assertEquals(50, grid(screen).getCount());
        // Thumbnails load in the background, so the test polls until the first item's image view
        // holds a loaded drawable.
        waitUntil("a thumbnail", () -> loaded((ImageView) grid(screen).getChildAt(0).findViewById(R.id.image_thumb_category)) != null);
        // The like checkbox shows the wallpaper's like count followed by a space.
        assertEquals(((Wallpaper) grid(screen).getItemAtPosition(0)).getLikeCount() + " ",
                ((CheckBox) grid(screen).getChildAt(0).findViewById(R.id.check_like)).getText().toString());
        assertEquals(View.GONE, progress(screen).getVisibility());
    }

    @Test
    public void reachingTheGridsBottomAppendsTheNextPage() {
        SelectedCategoryActivity screen = openCategory(startHome(), 3);
        // Selecting item 49, the last of the first page of 50, reaches the grid's bottom and
        // queues the next page.
        grid(screen).setSelection(49);
        idle();
        // The progress bar shows while the page request is pending and hides once it has run.
        assertEquals(View.VISIBLE, progress(screen).getVisibility());
        runRequests();

        assertTrue(grid(screen).getCount() > 50);
        // The appended page starts at position 50 with wallpaper id "51", so the new items follow
        // the first page rather than replacing it.
        assertEquals("51", ((Wallpaper) grid(screen).getItemAtPosition(50)).getId());
        assertEquals(View.GONE, progress(screen).getVisibility());
    }

    @Test
    public void likeOnAGridItemTogglesItOnTheServer() {
        SelectedCategoryActivity screen = openCategory(startHome(), 3);
        int likes = Integer.parseInt(((Wallpaper) grid(screen).getItemAtPosition(1)).getLikeCount());
        // Each click on the like layout sends a toggle to the server; the checkbox is read again
        // afterward because the item view may be rebuilt.
        grid(screen).getChildAt(1).findViewById(R.id.layout_like).performClick();
        runRequests();
        CheckBox like = (CheckBox) grid(screen).getChildAt(1).findViewById(R.id.check_like);
        assertTrue(like.isChecked());
        // One like raises the shown count by one; the second click below brings it back to the
        // starting count and unchecks the box.
        assertEquals((likes + 1) + " ", like.getText().toString());

        grid(screen).getChildAt(1).findViewById(R.id.layout_like).performClick();
        runRequests();
        like = (CheckBox) grid(screen).getChildAt(1).findViewById(R.id.check_like);
        assertFalse(like.isChecked());
        assertEquals(likes + " ", like.getText().toString());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        SelectedCategoryActivity screen = openCategory(startHome(), 3);
        // a second page is loaded, then the grid goes back to its top
        grid(screen).setSelection(49);
        idle();
        runRequests();
        // The grid is moved back to the top first, so the refresh is started from the top of the
        // grid.
        grid(screen).setSelection(0);
        idle();
        PullToRefreshGridView pullView = (PullToRefreshGridView) screen.findViewById(R.id.grid_chosen_category);
        pull(pullView);
        // The refresh asks for page 0 of category 4, and after it runs the grid holds 50 items,
        // dropping the appended second page.
        assertTrue(nextRequest().getEndpoint().endsWith("getWallpapers/4?page=0"));
        runRequest();
        assertEquals(50, grid(screen).getCount());
        assertFalse(pullView.isRefreshing());

        // paging starts again from the second page, once the grid's bottom is reached
        assertNull(shadowOf(app).peekNextStartedService());
        grid(screen).setSelection(49);
        idle();
        // After a refresh, reaching the bottom asks for page 1 again, which shows the page counter
        // was reset by the refresh.
        assertTrue(nextRequest().getEndpoint().endsWith("getWallpapers/4?page=1"));
    }

    @Test
    public void aTapOpensTheDetailsAndBackReloadsHome() {
        HomeActivity home = startHome();
        SelectedCategoryActivity screen = openCategory(home, 3);
        // The home screen's request for the category screen is taken now, so its result can be
        // delivered back to home later.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        grid(screen).performItemClick(grid(screen).getChildAt(2), 2, 2);

        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        ArrayList<Wallpaper> list = details.getParcelableArrayListExtra("com.dorlezo.wallpaperspe.utils.Extras.WALLPAPERS");
        assertEquals(50, list.size());
        // The details intent carries the whole loaded list of 50 and the tapped position 2, so the
        // details screen can page through all of them.
        assertEquals(2, details.getIntExtra("com.dorlezo.wallpaperspe.utils.Extras.SELECTED_WALLPAPER_POSITION", -1));

        screen.onBackPressed();
        ShadowActivity shadow = shadowOf(screen);
        // Back sets RESULT_OK, and delivering that result to home makes it request getCategories
        // again.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(home).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        assertTrue(nextRequest().getEndpoint().endsWith("getCategories"));
    }
}
