/*
 * Base for the typed API helpers. It holds a Context and an optional callback, and turns a Request
 * into an intent that starts RequestService, or another service class, with the Request and the
 * receiver as extras. Results arrive later, asynchronously, through the receiver.
 */
package com.dorlezo.wallpaperspe.service.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.service.RequestService;
import com.dorlezo.wallpaperspe.utils.DetachableResultReceiver;

public class ApiHelper {

	protected Context mContext;
	protected DetachableResultReceiver mResultReceiver;	
	
	/**
	 * new Handler() binds to the calling thread's Looper, so build this on a thread that has one,
	 * usually the main thread; callbacks run there. With a null receiver the intent carries a null
	 * receiver, and the service then reports nothing back.
	 */
	public ApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		mContext = context;
		if (receiver != null) {
			mResultReceiver = new DetachableResultReceiver(new Handler());
			mResultReceiver.setReceiver(receiver);
		}
	}
	
	public void sendRequest(Request request) {
		if (mContext != null) {
			Intent intent = new Intent(mContext, RequestService.class);
			intent.putExtra(RequestService.EXTRA_REQUEST, request);
			intent.putExtra(RequestService.EXTRA_STATUS_RECEIVER, mResultReceiver);
			mContext.startService(intent);	
		}		
	}
	
	/**
	 * The given service class must read the same RequestService extras for the Request and
	 * receiver.
	 */
	public void sendRequest(Request request, Class<?> servClass) {
		if (mContext != null) {
			Intent intent = new Intent(mContext, servClass);
			intent.putExtra(RequestService.EXTRA_REQUEST, request);
			intent.putExtra(RequestService.EXTRA_STATUS_RECEIVER, mResultReceiver);
			mContext.startService(intent);	
		}		
	}

}
