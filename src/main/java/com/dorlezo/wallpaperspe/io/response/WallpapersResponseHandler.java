/*
 * Deserializes the reply with Gson into a WallpapersResponse and returns it in a success Response
 * under KEY_WALLPAPERS, the key for reading it back from getAllBundleParams.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.content.Context;

import com.google.gson.Gson;
import com.dorlezo.wallpaperspe.io.gsonmodels.WallpapersResponse;

public class WallpapersResponseHandler extends ResponseHandler {

    public static final String KEY_WALLPAPERS =
            "com.dorlezo.wallpaperspe.io.response.WallpapersResponseHandler.KEY_WALLPAPERS";

    @Override
    protected Response handleSuccess(Context context, String resp) {
        WallpapersResponse wallpapers = new Gson().fromJson(resp, WallpapersResponse.class);
        Response response = new Response(true);
        response.addParceableObject(KEY_WALLPAPERS, wallpapers);
        return response;
    }

}
