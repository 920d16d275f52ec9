package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.CategoriesResponseHandler;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.ui.CategoryDetailsActivity;
import com.dorlezo.wallpaperspe.ui.HomeActivity;
import com.dorlezo.wallpaperspe.ui.SelectedCategoryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in Robolectric against the stand-in server (started here when nothing answers at
 * the address the build gives), with a device id of its own for each test, and does what the
 * system does: runs the started RequestService intents and hands intents over as parcels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected String token;
    /** The category screen that openDetails went through. */
    protected SelectedCategoryActivity screen;

    @Before
    public void setUpDevice() throws Exception {
        // The server must answer before the app's first request.
        ensureServer();
        app = RuntimeEnvironment.getApplication();
        token = "device-" + UUID.randomUUID();
        // A fresh ANDROID_ID per test, so no test sees what another did under the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, token);
    }

    protected HomeActivity startHome() {
        return start(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    protected static GridView grid(HomeActivity home) {
        return ((PullToRefreshGridView) home.findViewById(R.id.grid_categories)).getRefreshableView();
    }

    /** Taps the category at that position on the home screen and starts the screen it asks for. */
    protected SelectedCategoryActivity openCategory(HomeActivity home, int position) {
        grid(home).performItemClick(grid(home).getChildAt(position), position, position);
        // The intent goes through start, so it arrives parcelled as from the system.
        return start(SelectedCategoryActivity.class, shadowOf(home).peekNextStartedActivityForResult().intent);
    }

    /** Opens the category at that home position and taps its wallpaper at position. */
    protected CategoryDetailsActivity openDetails(int category, int position) {
        screen = openCategory(startHome(), category);
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.grid_chosen_category)).getRefreshableView();
        // setSelection scrolls the item into view so that it has a child. The child index is
        // relative: position 30 with first visible 28 is child 2.
        grid.setSelection(position);
        idle();
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        return start(CategoryDetailsActivity.class, shadowOf(screen).peekNextStartedActivityForResult().intent);
    }

    /** Pulls the view down past its header and lets go, as a finger does. */
    protected static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        // All events share one time stamp. The move steps 20 px from y 10 down to 800.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    /** Starts an activity with the intent as it arrives and runs its requests. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Parcelling exposes extras that would not survive between components. setup runs create,
        // start and resume.
        T activity = Robolectric.buildActivity(cls, parcelled(intent)).setup().get();
        runRequests();
        return activity;
    }

    /** Runs every started RequestService intent, as the system would, until none is left. */
    protected void runRequests() {
        idle();
        // Loops because a finished request may start further requests.
        while (shadowOf(app).peekNextStartedService() != null) {
            runRequest();
        }
    }

    /** Runs the started RequestService intent that is next, as the system would. */
    protected void runRequest() {
        // handleIntent runs the service's onHandleIntent on this thread.
        Robolectric.buildIntentService(RequestService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        idle();
    }

    /** The request of the started RequestService intent that runs next. */
    protected Request nextRequest() {
        return shadowOf(app).peekNextStartedService().getParcelableExtra(RequestService.EXTRA_REQUEST);
    }

    protected void idle() {
        // Advances the main looper's clock by 50 ms, running the tasks that fall due, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Real time, because pictures load on the loader's own threads. The condition gets 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            runRequests();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The intent as another component receives it: written to a parcel and read back. */
    protected Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, the app's own Parcelable extras would fail to
        // unmarshal.
        copy.setExtrasClassLoader(getClass().getClassLoader());
        return copy;
    }

    protected void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Taps the item with that title in the popup shown last. */
    protected void clickPopupItem(String title) {
        View item = find(popup().getContentView(), title);
        ((View) item.getParent()).performClick();
        idle();
    }

    /** Taps the item at that position in the popup shown last. */
    protected void clickPopupItem(int position) {
        // Child 0 of the root is the arrow and child 1 the track. Separators count as track
        // children, so position is a child index, not an item position.
        ViewGroup track = (ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(1);
        track.getChildAt(position).performClick();
        idle();
    }

    protected PopupWindow popup() {
        // Only the most recent popup is reachable this way.
        return shadowOf(app).getLatestPopupWindow();
    }

    protected static View find(View root, String text) {
        // Depth-first; the first match wins, and null is returned when none matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picture an image view shows once the loader has put a server picture there. */
    protected static Bitmap loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // the placeholders are half transparent, the server's pictures opaque
            if (bitmap != null && bitmap.getPixel(0, 0) >>> 24 == 0xFF) {
                return bitmap;
            }
        }
        return null;
    }

    /** What RequestService hands a receiver when the server's categories are those titles, ids from 1 on. */
    protected Bundle categoriesReply(String... titles) {
        // Code 0 is the server's success reply. Ids and counts are strings: ("A", "B") gives ids
        // "1" and "2" with counts "1" and "2".
        StringBuilder json = new StringBuilder("{\"code\":0,\"data\":[");
        for (int i = 0; i < titles.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append("\",\"title_en\":\"").append(titles[i])
                    .append("\",\"title_ru\":\"").append(titles[i]).append("\",\"count_images\":\"").append(i + 1)
                    .append("\",\"icon_path\":\"/images/icon/4.png\",\"thumb\":\"/images/category/4.png\"}");
        }
        Bundle reply = new Bundle();
        // Parsed by the app's own handler, so the reply has the same shape as a real one.
        reply.putParcelable(RequestService.EXTRA_RESPONSE, new CategoriesResponseHandler().handleResponse(app, json + "]}"));
        return reply;
    }

    protected static File tempFolder() {
        // Must be the folder that ImageDownloadHelper writes for every operation other than a
        // download.
        return new File(android.os.Environment.getExternalStorageDirectory() + "/WallpapersPhotoEditor/TEMP");
    }

    private static void ensureServer() throws Exception {
        // The build may name the address in wallpapers.domain; otherwise port 8072 on the local
        // host is used.
        URI address = URI.create(System.getProperty("wallpapers.domain", "http://127.0.0.1:8072"));
        if (answers(address)) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        // Runs the server as a single-file Java source program, with all of its output going to a
        // log file.
        final Process server = new ProcessBuilder(java, "stubs/server/standin/WallpapersServer.java",
                String.valueOf(address.getPort())).redirectErrorStream(true)
                .redirectOutput(new File("target/standin-server.log")).start();
        // Stopped when the JVM exits. Until then, later tests find it answering and reuse it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (!answers(address)) {
            // Fails early if the process dies, and otherwise after 60 s.
            assertTrue("the stand-in server did not start", server.isAlive() && System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static boolean answers(URI address) {
        // Any connect failure counts as not answering. A successful socket is closed at once.
        try (Socket socket = new Socket(address.getHost(), address.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
