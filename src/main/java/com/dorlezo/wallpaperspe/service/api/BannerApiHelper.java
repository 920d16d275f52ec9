/*
 * Builds the two banner calls, fetching a banner and registering a click on it. Both are parsed by
 * BannerResponseHandler and sent through RequestService. Both URLs end with the device's network
 * country code, and the click URL also names a banner id.
 */
package com.dorlezo.wallpaperspe.service.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.BannerResponseHandler;
import com.dorlezo.wallpaperspe.model.Consts;
import com.dorlezo.wallpaperspe.utils.BannerHelper;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;

public class BannerApiHelper extends ApiHelper {
	
	/**
	 * Network country ISO, read once in the constructor and appended after iso= in both URLs; it
	 * is not refreshed if the network changes later.
	 */
	private String mCountryCode;
	
	private final String urlBanner = Consts.BANNER_BASE_URL + "/api_banner/api/GetData?guid=YOUR_BANNER_GUID&bannertype=1&type=json&iso=";
	private final String mBannerStatisticsUrl = Consts.BANNER_BASE_URL + "/api_banner/api/RegisterClick?guid=YOUR_BANNER_GUID&iso=";

	public BannerApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		super(context, receiver);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mCountryCode = tm.getNetworkCountryIso();
	}

	public void getBanner() {	
		Request request = new Request(urlBanner + mCountryCode, BannerResponseHandler.class);
		sendRequest(request);
	}
	
	public void sendBannerClickStatistic() {	
		// The banner parameter carries whatever id the BannerHelper singleton holds at call time,
		// converted with String.valueOf.
		Request request = new Request(mBannerStatisticsUrl + mCountryCode + "&banner=" + String.valueOf(BannerHelper.getInstance().getBannerId()), BannerResponseHandler.class);
		sendRequest(request);
	}
	

}
