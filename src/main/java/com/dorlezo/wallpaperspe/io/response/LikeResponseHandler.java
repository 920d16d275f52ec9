/*
 * Deserializes a like reply with Gson into a LikeResponse and returns it in a success Response
 * under KEY_LIKE, the key for reading it back from getAllBundleParams.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.content.Context;

import com.google.gson.Gson;
import com.dorlezo.wallpaperspe.io.gsonmodels.LikeResponse;

public class LikeResponseHandler extends ResponseHandler {

    public static final String KEY_LIKE =
            "com.dorlezo.wallpaperspe.io.response.WallpapersResponseHandler.KEY_LIKE";

    @Override
    protected Response handleSuccess(Context context, String resp) {
        LikeResponse like = new Gson().fromJson(resp, LikeResponse.class);
        Response response = new Response(true);
        response.addParceableObject(KEY_LIKE, like);
        return response;
    }

}
