/*
 * Requests one page of wallpapers for a category by filling a URL template, with the stored device
 * id as the token header and WallpapersResponseHandler parsing the answer.
 */
package com.dorlezo.wallpaperspe.service.api;

import android.content.Context;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.WallpapersResponseHandler;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Prefs;

public class WallpapersApiHelper extends ApiHelper {
	
	
	private final String urlWallpapersPage = Consts.DOMAIN_URL + "getWallpapers/{categoryId}?page={pageNumber}";
	
	public WallpapersApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		super(context, receiver);
	}

	/**
	 * Category is substituted first, then page, so categoryId 7 and pageNumber 2 give a path
	 * ending in getWallpapers/7?page=2; the page goes into the query string as given.
	 */
	public void getWallpapersList(Context context, String categoryId, String pageNumber) {
		String token = Prefs.getStringProperty(context, R.string.pref_android_id);
		String path = urlWallpapersPage.replace(RequestTags.TAG_CATEGORY_ID, categoryId)
										.replace(RequestTags.TAG_PAGE_NUMBER, pageNumber);
		Request request = new Request(path, WallpapersResponseHandler.class);
		request.addHttpHeader(RequestTags.TAG_TOKEN, token);
		sendRequest(request);
	}
	

	/**
	 * These placeholders must match the braces in urlWallpapersPage exactly, or the literal
	 * placeholder text stays in the URL.
	 */
	private interface RequestTags {
		String TAG_CATEGORY_ID = "{categoryId}";
		String TAG_PAGE_NUMBER = "{pageNumber}";
		String TAG_TOKEN = "token";
	}
}
