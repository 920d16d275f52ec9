/*
 * Sends a toggle-like call for one image, with the stored device id as the token header and
 * LikeResponseHandler parsing the answer.
 */
package com.dorlezo.wallpaperspe.service.api;

import android.content.Context;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.LikeResponseHandler;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Prefs;

public class LikeApiHelper extends ApiHelper{
	
	private final String urlLikes = Consts.DOMAIN_URL + "toggleLike/{imageId}";
	
	public LikeApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		super(context, receiver);
	}

	public void toggleLike(Context context, String imageId) {
		String token = Prefs.getStringProperty(context, R.string.pref_android_id);
		// String.replace swaps the literal {imageId} placeholder, so imageId 42 yields a path
		// ending in toggleLike/42; a null imageId makes replace throw NullPointerException.
		String path = urlLikes.replace(LikeRequestTags.TAG_IMAGE_ID, imageId);
		Request request = new Request(path, LikeResponseHandler.class);
		request.addHttpHeader(LikeRequestTags.TAG_TOKEN, token);
		sendRequest(request);
	}

	/**
	 * The placeholder here must match the {imageId} in urlLikes exactly, or replace leaves the
	 * template unchanged.
	 */
	private interface LikeRequestTags {
		String TAG_IMAGE_ID = "{imageId}";
		String TAG_TOKEN = "token";
	}
}
