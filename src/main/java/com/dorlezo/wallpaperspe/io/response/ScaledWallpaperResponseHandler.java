/*
 * Deserializes a scaled-wallpaper reply with Gson into a ScaledWallpaperResponse and returns it in
 * a success Response under KEY_SCALED_WALLPAPER, the key for reading it back from
 * getAllBundleParams.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.content.Context;

import com.google.gson.Gson;
import com.dorlezo.wallpaperspe.io.gsonmodels.ScaledWallpaperResponse;

public class ScaledWallpaperResponseHandler extends ResponseHandler {

    public static final String KEY_SCALED_WALLPAPER =
            "com.dorlezo.wallpaperspe.io.response.WallpapersResponseHandler.KEY_SCALED_WALLPAPER";

    @Override
    protected Response handleSuccess(Context context, String resp) {
        ScaledWallpaperResponse scaledWallpaper = new Gson().fromJson(resp, ScaledWallpaperResponse.class);
        Response response = new Response(true);
        response.addParceableObject(KEY_SCALED_WALLPAPER, scaledWallpaper);
        return response;
    }

}
