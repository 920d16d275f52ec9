/*
 * Starts the app the way a launcher does and checks the home screen it reaches. It first checks
 * the preference values that are already present once the application object exists. It then
 * resolves the launcher activity through the package manager and waits until the category grid
 * shows a loaded thumbnail. Last, it compares the titles and counts on screen with the server's
 * categories.
 */
package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.wallpaperspe.utils.Prefs;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

/**
 * The app's start, as a launcher starts it: WallpapersApp, then the activity the manifest names
 * for MAIN/LAUNCHER, against the stand-in server. Run alone, it is the README's start command.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherStartsTheHomeScreenWithTheServersCategories() throws Exception {
        assertTrue(app instanceof WallpapersApp);
        // Prefs reads an unset value as "", so these values must have been written while the
        // application started, before any activity ran.
        assertEquals("20", Prefs.getStringProperty(app, R.string.pref_key_show_time));
        assertEquals("4", Prefs.getStringProperty(app, R.string.pref_widget_category_choused));
        assertTrue(Prefs.getBooleanProperty(app, R.string.pref_widget_category_other));

        // The class comes from the resolved intent, so the test follows the manifest if the
        // launcher entry moves to another activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // The cast of the Class.forName result cannot be checked, hence the suppression.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity home = start(cls, launcher);

        final GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.grid_categories)).getRefreshableView();
        waitUntil("the thumbnails", () -> grid.getChildCount() > 0 && loaded((ImageView) grid.getChildAt(0).findViewById(R.id.image_thumbnail)) != null);
        // The adapter holds all seven categories, but only the laid-out children are read below,
        // so the text check is a prefix match.
        assertEquals(7, grid.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            shown.append(((TextView) item.findViewById(R.id.text_category_title)).getText()).append(" (")
                    .append(((TextView) item.findViewById(R.id.text_photos_count)).getText()).append(") ");
        }
        System.out.println("home screen shows: " + shown);
        assertTrue(shown.toString(), shown.toString().startsWith("Favourite (0) New (139) Popular (139) Nature (120)"));
        // the favourite, new and popular categories (ids below 4) show their icon, the others none
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.image_icon).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.image_icon).getVisibility());
        // The error view stays hidden once the categories have loaded.
        assertEquals(View.GONE, home.findViewById(R.id.text_error).getVisibility());
        assertNotNull(home.findViewById(R.id.adView));
    }
}
