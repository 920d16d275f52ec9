/*
 * Requests the full category list or the widget's category list. Each call reads the stored device
 * id from Prefs and sends it as a token header. Both calls are parsed by
 * CategoriesResponseHandler.
 */
package com.dorlezo.wallpaperspe.service.api;

import android.content.Context;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.CategoriesResponseHandler;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Prefs;

public class CategoriesApiHelper extends ApiHelper {
	
	private final String urlCategories = Consts.DOMAIN_URL + "getCategories";
	private final String urlWidgetCategories = Consts.DOMAIN_URL + "getWidgetCategories";
	
	public CategoriesApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		super(context, receiver);
	}
	
	/**
	 * The context argument is used only for the preference lookup, while the intent is started
	 * with the context given to the constructor.
	 */
	public void getCategoriesList(Context context) {
		String token = Prefs.getStringProperty(context, R.string.pref_android_id);
		Request request = new Request(urlCategories, CategoriesResponseHandler.class);
		request.addHttpHeader("token", token);
		sendRequest(request);
	}
	
	public void getWidgetCategoriesList(Context context) {
		String token = Prefs.getStringProperty(context, R.string.pref_android_id);
		String widgetCategoryId = Prefs.getStringProperty(context, R.string.pref_widget_category_choused);
		// The widget category id saved in preferences becomes the last path segment, so a stored
		// id of 5 gives DOMAIN_URL followed by getWidgetCategories/5.
		String path = urlWidgetCategories + "/" + widgetCategoryId;
		Request request = new Request(path, CategoriesResponseHandler.class);
		request.addHttpHeader("token", token);
		sendRequest(request);
	}

}
