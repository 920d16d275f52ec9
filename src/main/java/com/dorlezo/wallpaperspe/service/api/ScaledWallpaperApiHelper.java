/*
 * Sends one call for an image id together with a width and height, authenticated by the stored
 * device id as a token header and parsed by ScaledWallpaperResponseHandler.
 */
package com.dorlezo.wallpaperspe.service.api;

import android.content.Context;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.ScaledWallpaperResponseHandler;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Prefs;

public class ScaledWallpaperApiHelper extends ApiHelper {

	private final String urlScaledWallpaper = Consts.DOMAIN_URL + "getScaledWallpaper/{imageId}";
	
	public ScaledWallpaperApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		super(context, receiver);
	}

	/**
	 * The image id goes into the path, while width and height are added as request params via
	 * addParam rather than into the URL string. All three strings are passed through unchanged.
	 */
	public void getScaledWallpaperList(Context context, String imageId, String width, String height) {
		String token = Prefs.getStringProperty(context, R.string.pref_android_id);
		String path = urlScaledWallpaper.replace(ScaledRequestTags.TAG_IMAGE_ID, imageId);
		Request request = new Request(path, ScaledWallpaperResponseHandler.class);
		request.addHttpHeader(ScaledRequestTags.TAG_TOKEN, token);
		request.addParam(ScaledRequestTags.TAG_WIDTH, width);
		request.addParam(ScaledRequestTags.TAG_HEIGHT, height);
		sendRequest(request);
	}
	
	/**
	 * TAG_IMAGE_ID must match the {imageId} placeholder in urlScaledWallpaper for the path
	 * substitution to take effect.
	 */
	private interface ScaledRequestTags {
		String TAG_IMAGE_ID = "{imageId}";
		String TAG_TOKEN = "token";
		String TAG_WIDTH = "width";
		String TAG_HEIGHT = "height";
	}
}
