/*
 * Describes one API call as an endpoint, header, POST-param and string-array bundles, an optional
 * body and a response handler class, and is Parcelable so it can be passed between components. The
 * handler is stored as a class rather than an instance, so it survives parceling by name, and
 * getResponseHandler builds a fresh handler through reflection when the reply arrives.
 */
package com.dorlezo.wallpaperspe.io.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dorlezo.wallpaperspe.io.response.EmptyResponseHandler;
import com.dorlezo.wallpaperspe.io.response.ResponseHandler;

public class Request implements Parcelable {

    private static final String TAG = "Request";
    private final String mEndpoint;
    private final Bundle mHttpHeaders;
    private final Bundle mPostParams;
    private final Bundle mStringArrayParams;
    private Class<? extends ResponseHandler> mResponseHandler;
    private String mHttpBody;

    public Request(String endpoint, Class<? extends ResponseHandler> responseHandler) {
        mEndpoint = endpoint;
        mHttpHeaders = new Bundle();
        mPostParams = new Bundle();
        mStringArrayParams = new Bundle();
        // A null handler falls back to EmptyResponseHandler, so every request built through this
        // constructor has a handler class set.
        mResponseHandler = (responseHandler == null) ? EmptyResponseHandler.class : responseHandler;
    }

    public void addHttpBody(String httpBody) {
        mHttpBody = httpBody;
    }

    public void addHttpHeader(String key, String value) {
        mHttpHeaders.putString(key, value);
    }

    public void addParam(String key, String value) {
        mPostParams.putString(key, value);
    }

    public void addParam(String key, String[] value) {
        mStringArrayParams.putStringArray(key, value);
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public String getHttpBody() {
        return mHttpBody;
    }

    public Bundle getHttpHeaders() {
        return mHttpHeaders;
    }

    public Bundle getPostParametrs() {
        return mPostParams;
    }

    public Bundle getmStringArrayParams(){
        return mStringArrayParams;
    }

    public ResponseHandler getResponseHandler() {
        try {
            // The handler class needs an accessible no-argument constructor; each call returns a
            // new instance, and on a reflection failure the error is logged and null is returned.
            return mResponseHandler.newInstance();
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the order in which the Parcel constructor reads the
        // fields back.
        dest.writeString(mEndpoint);
        dest.writeBundle(mHttpHeaders);
        dest.writeBundle(mPostParams);
        dest.writeBundle(mStringArrayParams);
        // Only the class name is written; the Parcel constructor resolves it again with
        // Class.forName.
        dest.writeString(mResponseHandler.getName());
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    private Request(Parcel in) {
        mEndpoint = in.readString();
        mHttpHeaders = in.readBundle();
        mPostParams = in.readBundle();
        mStringArrayParams = in.readBundle();

        String handlerClassName = in.readString();
        try {
            // If the name cannot be resolved, the stack trace is printed and the handler field
            // stays null.
            mResponseHandler = (Class<? extends ResponseHandler>) Class.forName(handlerClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
