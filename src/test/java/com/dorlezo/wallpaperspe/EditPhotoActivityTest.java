package com.dorlezo.wallpaperspe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlezo.wallpaperspe.ui.CategoryDetailsActivity;
import com.dorlezo.wallpaperspe.ui.EditPhotoActivity;
import com.dorlezo.wallpaperspe.ui.HomeActivity;
import com.dorlezo.wallpaperspe.utils.DisplayHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EditPhotoActivityTest extends AppTestBase {

    private static final int RED = Color.rgb(200, 40, 40);
    private static final int BLUE = Color.rgb(40, 60, 200);

    /**
     * The device's media store, as far as the app meets it: the gallery pick's DATA path, and the
     * scan of the camera's output file that Android asks for when the camera is started.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The test sets this before registering the provider, and query returns it as the only
         * value in the only row for any Uri.
         */
        static String path;
        /**
         * This keeps the arg of the latest call, and the camera test writes the photo to that
         * path.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every method name is treated the same way: the arg is recorded and the reply carries
            // a fixed content Uri under EXTRA_STREAM.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws when the value count differs from the column count, so
            // the projection must name exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports this type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture made here: red on the left half, blue on the right. */
    static File picture(File file, int width, int height) throws IOException {
        // Integer halving splits the columns, so for width 200 the columns 0 to 99 are RED and the
        // columns 100 to 199 are BLUE.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(RED);
        canvas.drawRect(0, 0, width / 2, height, paint);
        paint.setColor(BLUE);
        canvas.drawRect(width / 2, 0, width, height, paint);
        // Parent folders are made first so the stream can open. PNG is lossless, so decoded pixels
        // equal RED and BLUE exactly.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private EditPhotoActivity editorOn(int width, int height) throws Exception {
        // Each call overwrites the same DCIM/photo.png and opens the editor with enter id 2, the
        // same id as a gallery pick.
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png"), width, height);
        return opened(new Intent(app, EditPhotoActivity.class)
                .putExtra("com.dorlezo.wallpaperspe.utils.Extras.PHOTO_URL", photo.getPath())
                .putExtra("com.dorlezo.wallpaperspe.utils.Extras.EDIT_PHOTO_ENTER_ID", 2));
    }

    /** Starts the editor and waits until it shows its working copy. */
    private EditPhotoActivity opened(Intent intent) throws InterruptedException {
        final EditPhotoActivity editor = start(EditPhotoActivity.class, intent);
        waitUntil("the picture", () -> loaded((ImageView) editor.findViewById(R.id.image_photo)) != null);
        return editor;
    }

    static Bitmap shown(Activity editor) {
        // This assumes the image view holds a BitmapDrawable and throws ClassCastException on any
        // other drawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_photo)).getDrawable()).getBitmap();
    }

    /** Taps the popup item at position under that menu item and waits while the progress dialog shows. */
    private void apply(Activity editor, int menuItem, int position) throws InterruptedException {
        // The progress dialog must be the latest dialog right after the popup click. The effect
        // counts as finished once that dialog stops showing.
        click(editor, menuItem);
        clickPopupItem(position);
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitUntil("the action", () -> !progress.isShowing());
    }

    @Test
    public void galleryPickOpensTheEditorOnACopy() throws Exception {
        File original = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.png"), 300, 200);
        // The provider returns this path for any Uri, so the picked Uri ending in 7 resolves to
        // the original file.
        MediaStoreProvider.path = original.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        HomeActivity home = startHome();
        click(home, R.id.action_photo_from_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(original.getPath(), open.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.PHOTO_URL"));
        assertEquals(2, open.getIntExtra("com.dorlezo.wallpaperspe.utils.Extras.EDIT_PHOTO_ENTER_ID", 0));
        EditPhotoActivity editor = opened(open);
        assertEquals(300, shown(editor).getWidth());

        apply(editor, R.id.action_effects, 0);
        // After greyscale the original file still has RED at (10, 10) and the temp folder holds
        // one file, which shows that the editor changed a copy.
        assertEquals(RED, BitmapFactory.decodeFile(original.getPath()).getPixel(10, 10));
        assertEquals(1, tempFolder().list().length);
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // A controller is used so that the activity can be recreated below. runRequests lets the
        // home screen's startup requests finish.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        runRequests();
        click(controller.get(), R.id.action_make_photo);
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera's part: it writes the picture to the file that its output stands for
        picture(new File(MediaStoreProvider.scanned), 320, 240);
        // the system may end the home screen while the camera is open, and make it again
        HomeActivity home = controller.recreate().get();
        // After recreation the new instance's startup requests are run before the result arrives.
        runRequests();
        // The result carries no data intent, so the photo path has to come from the file the
        // camera was told to write, as recorded by the provider's call.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent open = shadowOf(home).getNextStartedActivity();
        String path = open.getStringExtra("com.dorlezo.wallpaperspe.utils.Extras.PHOTO_URL");
        assertEquals(MediaStoreProvider.scanned, path);
        assertTrue(path.contains("/WallpapersPhotoEditor/photo/"));
        // Enter id 1 marks the camera path, while a gallery pick uses 2.
        assertEquals(1, open.getIntExtra("com.dorlezo.wallpaperspe.utils.Extras.EDIT_PHOTO_ENTER_ID", 0));
        assertEquals(320, shown(opened(open)).getWidth());
    }

    @Test
    public void improveDownloadsTheWallpaperAtTheChosenSize() throws Exception {
        CategoryDetailsActivity details = openDetails(3, 2);
        click(details, R.id.action_improve);
        clickPopupItem("800x600");
        final EditPhotoActivity editor = start(EditPhotoActivity.class, shadowOf(details).getNextStartedActivity());
        // shown() casts to BitmapDrawable, so the drawable type is checked first. The width must
        // reach 800, the size chosen in the popup.
        waitUntil("the wallpaper", () -> ((ImageView) editor.findViewById(R.id.image_photo)).getDrawable() instanceof BitmapDrawable
                && shown(editor).getWidth() == 800);
        assertEquals(600, shown(editor).getHeight());
        // One temp file is expected for the downloaded wallpaper.
        assertEquals(1, tempFolder().list().length);
    }

    @Test
    public void greyscaleLeavesEqualChannels() throws Exception {
        EditPhotoActivity editor = editorOn(200, 100);
        apply(editor, R.id.action_effects, 0);
        // One pixel is taken from each half of the 200x100 picture: (10, 10) on the red side and
        // (190, 90) on the blue side.
        for (int pixel : new int[] {shown(editor).getPixel(10, 10), shown(editor).getPixel(190, 90)}) {
            assertEquals(Color.red(pixel), Color.green(pixel));
            assertEquals(Color.green(pixel), Color.blue(pixel));
        }
    }

    @Test
    public void sepiaTintsThePictureBrown() throws Exception {
        EditPhotoActivity editor = editorOn(200, 100);
        apply(editor, R.id.action_effects, 1);
        for (int pixel : new int[] {shown(editor).getPixel(10, 10), shown(editor).getPixel(190, 90)}) {
            // Both halves must end with red above green and green above blue, whatever their first
            // colour.
            assertTrue(Color.red(pixel) > Color.green(pixel));
            assertTrue(Color.green(pixel) > Color.blue(pixel));
        }
    }

    @Test
    public void blurSoftensTheEdgeOnly() throws Exception {
        EditPhotoActivity editor = editorOn(200, 100);
        apply(editor, R.id.action_effects, 2);
        // Column 99 is the last red column before blue starts at 100. Blur must add blue and lower
        // red there, while pixels far from the edge keep their exact colours.
        int edge = shown(editor).getPixel(99, 50);
        assertTrue(Color.blue(edge) > Color.blue(RED) && Color.red(edge) < Color.red(RED));
        assertEquals(RED, shown(editor).getPixel(10, 50));
        assertEquals(BLUE, shown(editor).getPixel(190, 50));
    }

    @Test
    public void croppingKeepsEachModesProportions() throws Exception {
        EditPhotoActivity editor = editorOn(600, 400);
        // The display's short side over its long side gives the ratio used by both crop modes,
        // whatever the orientation.
        float shortSide = Math.min(DisplayHelper.getDispalyWidth(editor), DisplayHelper.getDispalyHeight(editor));
        float longSide = Math.max(DisplayHelper.getDispalyWidth(editor), DisplayHelper.getDispalyHeight(editor));

        // the popup holds horizontal, vertical and square
        apply(editor, R.id.action_cropping, 1);
        // A vertical crop of 600x400 keeps the full height of 400. The width is 400 times short
        // over long, rounded, for example 400 * 480 / 800 = 240 on a 480x800 display.
        assertEquals(400, shown(editor).getHeight());
        assertEquals(Math.round(400 * shortSide / longSide), shown(editor).getWidth());

        apply(editor, R.id.action_cropping, 2);
        assertEquals(shown(editor).getWidth(), shown(editor).getHeight());

        int side = shown(editor).getWidth();
        // A horizontal crop of the square keeps its width and scales the height by short over
        // long, for example 240 * 480 / 800 = 144.
        apply(editor, R.id.action_cropping, 0);
        assertEquals(side, shown(editor).getWidth());
        assertEquals(Math.round(side * shortSide / longSide), shown(editor).getHeight());
    }

    @Test
    public void setAsWallpaperScalesThePictureToTheDialogsSize() throws Exception {
        EditPhotoActivity editor = editorOn(600, 400);
        // Greyscale runs first, so equal red and blue in the wallpaper proves that the edited copy
        // is what gets set.
        apply(editor, R.id.action_effects, 0);

        click(editor, R.id.action_set_wallpaper);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_dialog_w)).setText("300");
        ((EditText) dialog.findViewById(R.id.edit_text_dialog_h)).setText("200");
        // The dialog's 300x200 size is half of the 600x400 picture, and the wallpaper must come
        // out at exactly that size.
        dialog.findViewById(R.id.button_dialog_ok).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the wallpaper", () -> !progress.isShowing());

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(300, wallpaper.getWidth());
        assertEquals(200, wallpaper.getHeight());
        int pixel = wallpaper.getPixel(10, 10);
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }
}
