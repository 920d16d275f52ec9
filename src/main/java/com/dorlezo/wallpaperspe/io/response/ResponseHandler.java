/*
 * Base class for turning a raw server reply into a Response. handleResponse stores the Context and
 * parses the reply as a JSON object. A positive "code" field counts as a server error and is
 * mapped to a localized message; otherwise the work goes to the subclass's two-argument
 * handleSuccess. Any exception from parsing or from the subclass becomes a failure Response that
 * carries the exception text.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorlezo.wallpaperspe.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler {

	public final Response handleResponse(Context context, String responseString) {
		// This must be set before getStatusMssage runs, since that method reads its strings
		// through mContext.
		mContext = context;
		Response result = null;
		try {
            // A reply that is not a JSON object throws here and takes the failure path in the
            // catch below.
            JSONObject jsobj = new JSONObject(responseString);
			if (!isErroroccurred(jsobj)) {
				result = handleSuccess(context, responseString);
			} else {
				result = new Response(false);
				result.setErrorMessage(getStatusMssage(jsobj));
				if (LOG) {
                    Log.i(TAG, getStatusMssage(jsobj));
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
			result = new Response(false);
            result.setErrorMessage(e.toString());
			if (LOG) {
                Log.i(TAG, e.toString());
			}
		}
		return result;
	}

	private boolean isErroroccurred(JSONObject jsonObject) throws JSONException {
		boolean erroroccurred = false;
		if (jsonObject.has(JsonTags.STATUS_CODE)) {
			int errorValue = jsonObject.getInt(JsonTags.STATUS_CODE);
			// An absent code, or a value of zero or less, counts as success; for example
			// {"code":3} is an error and {"code":0} is not.
			if (errorValue > 0) {
				erroroccurred = true;
			}
		}
		return erroroccurred;
	}

	private String getStatusMssage(JSONObject jsonObject) throws JSONException {
		String message = null;
        int errorValue = jsonObject.getInt(JsonTags.STATUS_CODE);
        // An unmatched code such as 7 falls to the default and gets the generic unknown-error
        // string, the same as code 100.
        switch (errorValue) {
            case ErrorCodes.ERROR_UNKNOWN_IDENTITY:
                message = mContext.getString(R.string.error_json_unknown);
                break;
            case ErrorCodes.ERROR_USERNAME_OR_PASSWORD_INVALID:
                message = mContext.getString(R.string.error_json_invalid_login_password      );
                break;
            case ErrorCodes.ERROR_EMAIL_NOT_CONFIRM:
                message = mContext.getString(R.string.error_json_email_confirmed);
                break;
            case ErrorCodes.ERROR_PROFILE_NOT_FOUND:
                message = mContext.getString(R.string.error_json_profile_not_found);
                break;
            default:
                message = mContext.getString(R.string.error_json_unknown);
                break;
		}

		return message;
	}

	protected abstract Response handleSuccess(Context context, String resp) throws IOException, JSONException;

	/**
	 * handleResponse does not call this; it returns null unless a subclass overrides it.
	 */
	protected Response handleSuccess(Context context, String resp, Bundle options) throws IOException, JSONException {
		return null;
	}

	private static interface ErrorCodes {
        int ERROR_UNKNOWN_IDENTITY = 100;
        int ERROR_USERNAME_OR_PASSWORD_INVALID = 2;
        int ERROR_EMAIL_NOT_CONFIRM = 3;
        int ERROR_PROFILE_NOT_FOUND = 4;
    }

    private static interface JsonTags {
        String STATUS_CODE = "code";
    }

	private static final String TAG = "ResponseHandler";
	private static final boolean LOG = true;
	private Context mContext;

	public final Context getContext() {
		return mContext;
	}

}
