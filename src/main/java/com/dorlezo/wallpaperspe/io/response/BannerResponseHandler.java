/*
 * Handles a banner reply. When the JSON field "success" is true, it copies the image URL, text
 * colour, text, link and numeric id from the "data" object into the shared BannerHelper singleton
 * and returns a success Response with no params. Otherwise it returns a failure Response.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.content.Context;

import com.dorlezo.wallpaperspe.utils.BannerHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerResponseHandler extends ResponseHandler {

	private static interface Tags {
		String DATA = "data";
		String IMAGE = "image";
		String TEXT = "text";
		String LINK = "link";
		String SUCCESS = "success";
		String COLOR = "color";
		String BANNER = "banner";
	}

	public static final String KEY_ACTIONS = "com.dorlezo.kopibox.io.response.ActionsListResponseHandler.KEY_ACTIONS";

	@Override
	protected Response handleSuccess(Context context, String resp) throws IOException, JSONException {
		Response result = new Response(true);
		JSONObject json = new JSONObject(resp);
		boolean success = json.getBoolean(Tags.SUCCESS);
		if (!success) {
			result = new Response(false);
		} else {
			// A missing key or wrong type throws JSONException, which handleResponse in the base
			// class turns into a failure Response; setters already called before that point keep
			// their new values.
			JSONObject banner = json.getJSONObject(Tags.DATA);
			String bannerImageUrl = banner.getString(Tags.IMAGE);
			BannerHelper.getInstance().setBannerImageUrl(bannerImageUrl);
			String bannerTextColor = banner.getString(Tags.COLOR);
			BannerHelper.getInstance().setBannerTextColor(bannerTextColor);
			String bannerText = banner.getString(Tags.TEXT);
			BannerHelper.getInstance().setBannerText(bannerText);
			String bannerUrl = banner.getString(Tags.LINK);
			BannerHelper.getInstance().setBannerUrl(bannerUrl);
			int bannerId = banner.getInt(Tags.BANNER);
			BannerHelper.getInstance().setBannerId(bannerId);
		}

		return result;
	}
}
