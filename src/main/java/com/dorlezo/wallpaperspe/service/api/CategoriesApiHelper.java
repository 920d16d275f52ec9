package com.dorlezo.wallpaperspe.service.api;

import android.content.Context;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.CategoriesResponseHandler;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;
import com.dorlezo.wallpaperspe.utils.Prefs;

public class CategoriesApiHelper extends ApiHelper {
	
	private final String urlCategories = "http://203.0.113.10:8072/api20/hd/getCategories";
	private final String urlWidgetCategories = "http://203.0.113.10:8072/api20/hd/getWidgetCategories";
	
	public CategoriesApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		super(context, receiver);
	}
	
	public void getCategoriesList(Context context) {
		String token = Prefs.getStringProperty(context, R.string.pref_android_id);
		Request request = new Request(urlCategories, CategoriesResponseHandler.class);
		request.addHttpHeader("token", token);
		sendRequest(request);
	}
	
	public void getWidgetCategoriesList(Context context) {
		String token = Prefs.getStringProperty(context, R.string.pref_android_id);
		String widgetCategoryId = Prefs.getStringProperty(context, R.string.pref_widget_category_choused);
		String path = urlWidgetCategories + "/" + widgetCategoryId;
		Request request = new Request(path, CategoriesResponseHandler.class);
		request.addHttpHeader("token", token);
		sendRequest(request);
	}

}
