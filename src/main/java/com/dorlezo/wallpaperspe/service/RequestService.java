/*
 * Runs queued API calls on a background worker and reports their progress to the caller's
 * ResultReceiver. Each start intent carries a Request and a receiver. After a connectivity check,
 * the service posts STATUS_RUNNING and runs the Request through the shared HttpManager. It then
 * parses the raw answer with the Request's ResponseHandler and posts either STATUS_OK with the
 * parsed Response or STATUS_ERROR with a message. ApiHelper and its subclasses build the intents
 * that start this service.
 */
package com.dorlezo.wallpaperspe.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dorlezo.wallpaperspe.R;
import com.dorlezo.wallpaperspe.io.HttpManager;
import com.dorlezo.wallpaperspe.io.request.Request;
import com.dorlezo.wallpaperspe.io.response.Response;
import com.dorlezo.wallpaperspe.io.response.ResponseHandler;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

public class RequestService extends IntentService {
	private static final boolean LOG = true;
	protected static String TAG = RequestService.class.getSimpleName();
	/**
	 * Result codes a receiver gets as the resultCode argument of ResultReceiver.send.
	 */
	public static final int STATUS_RUNNING = 0x1;
	public static final int STATUS_ERROR = 0x2;
	public static final int STATUS_OK = 0x3;
	public static final int STATUS_CANCEL = 0x4;
	
	/**
	 * EXTRA_REQUEST and EXTRA_STATUS_RECEIVER are read from the start intent, while the response
	 * and error keys are written into result bundles.
	 */
	public static final String EXTRA_RESPONSE = "com.dorlezo.wallpaperspe.EXTRA_RESPONSE";
	public static final String EXTRA_STATUS_RECEIVER = "com.dorlezo.wallpaperspe.EXTRA_RECEIVER";
	public static final String EXTRA_REQUEST = "com.dorlezo.wallpaperspe.EXTRA_REQUEST";
	public static final String EXTRA_RESPONSE_ERROR_MESSAGE = "com.dorlezo.wallpaperspe.EXTRA_ERROR";
	/**
	 * IntentService handles intents one at a time on a single worker thread, so this field is
	 * reset at the start of every onHandleIntent before sendResult or sendError reads it.
	 */
	private ResultReceiver mReceiver;
	
	public RequestService() {
		super(TAG);
	}
	public RequestService(String name) {
		super(name);
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (LOG) {
			Log.i(TAG, TAG);
		}
		mReceiver = intent.getParcelableExtra(EXTRA_STATUS_RECEIVER);

		// With no usable network, no RUNNING status is sent and the caller sees only STATUS_ERROR
		// with the connection error string.
		if (!internetAvailable()) {
			sendError(getString(R.string.error_connection));			
		} else {
			sendResult(STATUS_RUNNING, null);
			try {
				Request request = intent.getParcelableExtra(EXTRA_REQUEST);
				String serverAnswer = HttpManager.getInstance(getApplicationContext()).executeHttp(request);
				ResponseHandler responseHandler = request.getResponseHandler();

				if (responseHandler != null) {				
					// The handler turns the raw body into a Response; on success it is parcelled
					// under EXTRA_RESPONSE, otherwise its own error message goes out as
					// STATUS_ERROR.
					Response apiResp = responseHandler.handleResponse(this, serverAnswer);				

					if (apiResp.isSuccessed()) {
						Bundle bundle = new Bundle();
						bundle.putParcelable(EXTRA_RESPONSE, apiResp);
						sendResult(STATUS_OK, bundle);
					} else {
						sendError(apiResp.getErrorMessage());
					}
				}	

			} catch (ClientProtocolException e) {
				sendError(e.getMessage());
				e.printStackTrace();
			} catch (URISyntaxException e) {
				sendError(e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				sendError(e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				sendError(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When the intent carried no receiver this is a no-op, so results are dropped without error.
	 */
	protected void sendResult(int resultCode, Bundle bundle) {
		if (mReceiver != null) {
			mReceiver.send(resultCode, bundle);
		}
	}
	
	/**
	 * Errors are logged even when no receiver is attached to hear them.
	 */
	protected void sendError(String errorMsg) {
		Log.e(TAG, "Error occured: " + errorMsg);
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_RESPONSE_ERROR_MESSAGE, errorMsg);
		sendResult(STATUS_ERROR, bundle);		
	}
	
    private boolean internetAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connManager.getActiveNetworkInfo();

        // Having no active network counts as unavailable, and so does a connected network that is
        // roaming.
        if (net != null && net.isConnected() && !net.isRoaming()) {
             return true;
        }
        return false;
    }
}
