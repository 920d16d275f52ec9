/*
 * Displays server pictures through the universal image loader and carries out the photo editor's
 * actions on a picture file. doOnWallpaperAction decodes the file and picks the work by the action
 * key. For the effect and crop keys, it writes the result back over the same path through
 * savePicture, so that file holds the latest edit. Colour effects go through applyColorMatrix and
 * the blur through a hand-written box filter. Unknown keys write nothing.
 */
package com.dorlezo.wallpaperspe.utils;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorlezo.wallpaperspe.WallpapersApp;
import com.dorlezo.wallpaperspe.model.Action;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows pictures through the image loader and does the photo editor's actions on picture files.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Action keys of the photo editor, done by doOnWallpaperAction.
     */
    public static final int ACTION_GREYSCALE = 1;
    public static final int ACTION_SEPIA = 2;
    public static final int ACTION_BLUR = 3;
    public static final int ACTION_CROPPING = 4;
    public static final int ACTION_SET_WALLPAPER = 5;

    /**
     * A radius of 2 averages a 5x5 window, 25 samples per pixel.
     */
    private static final int BLUR_RADIUS = 2;

    /**
     * Displays the picture at url with no stub or failure image of its own, so the listener (which
     * may be null) decides what shows meanwhile.
     */
    public static void loadImageWithoutLoadingIcons(String url, ImageView imageView, ImageLoadingListener listener) {
        // Memory and disc caching let a picture that is shown again come from the cache rather
        // than the network.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * Does one action on the picture file at path: an effect or a crop rewrites the file, setting
     * the wallpaper scales the picture to width x height and leaves the file as it is.
     */
    public static void doOnWallpaperAction(Action action, String path, int width, int height) {
        Bitmap picture = BitmapFactory.decodeFile(path);
        switch (action.getActionKey()) {
        case ACTION_GREYSCALE: {
            ColorMatrix greyscale = new ColorMatrix();
            // Saturation 0 turns each pixel into its grey luminance.
            greyscale.setSaturation(0);
            savePicture(applyColorMatrix(picture, greyscale), path);
            break;
        }
        case ACTION_SEPIA: {
            ColorMatrix sepia = new ColorMatrix();
            sepia.setSaturation(0);
            ColorMatrix tint = new ColorMatrix();
            // Applied after desaturation by postConcat, the tint keeps red and scales green and
            // blue down; a grey pixel of 200 becomes 200, 170, 130.
            tint.setScale(1f, 0.85f, 0.65f, 1f);
            sepia.postConcat(tint);
            savePicture(applyColorMatrix(picture, sepia), path);
            break;
        }
        case ACTION_BLUR:
            savePicture(blur(picture, BLUR_RADIUS), path);
            break;
        case ACTION_CROPPING: {
            RectF crop = action.getCropping();
            // The crop rectangle's float edges are rounded to whole pixels before cutting.
            savePicture(Bitmap.createBitmap(picture, Math.round(crop.left), Math.round(crop.top),
                    Math.round(crop.width()), Math.round(crop.height())), path);
            break;
        }
        case ACTION_SET_WALLPAPER:
            try {
                // Scaled to exactly width x height with filtering, whatever the picture's
                // proportions; nothing is written to the file at path.
                WallpaperManager.getInstance(WallpapersApp.getAppContext()).setBitmap(
                        Bitmap.createScaledBitmap(picture, width, height, true));
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            break;
        default:
            break;
        }
    }

    private static Bitmap applyColorMatrix(Bitmap picture, ColorMatrix matrix) {
        // A new ARGB_8888 bitmap is needed because a decoded bitmap cannot be drawn on; the filter
        // recolours each pixel as it is drawn.
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(picture, 0, 0, paint);
        return result;
    }

    /**
     * Box blur: each pixel becomes the mean of the square of pixels around it, edges clamped.
     */
    private static Bitmap blur(Bitmap picture, int radius) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        int[] blurred = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int alpha = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        // Neighbours beyond an edge are clamped to the nearest edge pixel rather
                        // than skipped, so count is always 25 and edge pixels weigh more: at
                        // corner (0,0) that pixel itself is counted 9 times.
                        int px = Math.min(width - 1, Math.max(0, x + dx));
                        int py = Math.min(height - 1, Math.max(0, y + dy));
                        int color = pixels[py * width + px];
                        alpha += Color.alpha(color);
                        red += Color.red(color);
                        green += Color.green(color);
                        blue += Color.blue(color);
                        count++;
                    }
                }
                // Integer division truncates each mean, so every channel rounds down.
                blurred[y * width + x] = Color.argb(alpha / count, red / count, green / count, blue / count);
            }
        }
        return Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void savePicture(Bitmap picture, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // PNG is lossless, so the quality of 100 has no effect; writing over path works
                // because the source pixels are already in memory.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures are only logged, so callers cannot tell whether the file changed.
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
