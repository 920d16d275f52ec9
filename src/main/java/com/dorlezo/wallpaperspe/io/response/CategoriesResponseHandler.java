/*
 * Deserializes the whole reply with Gson into a CategoriesResponse and returns it in a success
 * Response under KEY_CATEGORIES, the key for reading it back from getAllBundleParams.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.content.Context;

import com.google.gson.Gson;
import com.dorlezo.wallpaperspe.io.gsonmodels.CategoriesResponse;

public class CategoriesResponseHandler extends ResponseHandler {

    public static final String KEY_CATEGORIES =
            "com.dorlezo.wallpaperspe.io.response.CategoriesResponseHandler.KEY_CATEGORIES";

    @Override
    protected Response handleSuccess(Context context, String resp) {
        // A malformed reply makes Gson throw, and the base class turns that into a failure
        // Response.
        CategoriesResponse categories = new Gson().fromJson(resp, CategoriesResponse.class);
        Response response = new Response(true);
        response.addParceableObject(KEY_CATEGORIES, categories);
        return response;
    }

}
