package com.dorlezo.wallpaperspe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a picture off the main thread and hands it back on the main thread.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public interface OnFetchCompleteListener {
        void onFetchComplete(Object cookie, Bitmap result);
    }

    /**
     * Downloads and decodes the picture at url with the given options (null for the defaults);
     * the listener gets the cookie back with the picture, or with null when the fetch failed.
     */
    public static void fetchImage(Context context, String url, final BitmapFactory.Options decodeOptions,
            final Object cookie, final OnFetchCompleteListener listener) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    // The stream is closed in finally even when decoding throws.
                    InputStream in = new URL(params[0]).openStream();
                    try {
                        // decodeStream gives null for data it cannot decode, so the listener also
                        // gets null in that case.
                        return BitmapFactory.decodeStream(in, null, decodeOptions);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // A network failure is logged and reported to the listener as a null picture.
                    Log.e(TAG, "fetch failed: " + params[0], e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the main thread, so the listener can touch views.
                listener.onFetchComplete(cookie, result);
            }
        }.execute(url);
    }
}
