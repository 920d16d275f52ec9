/*
 * Carries the outcome of one handled reply: a success flag fixed at construction, an optional
 * error message and a Bundle of results keyed by the handlers' KEY constants. Handlers fill it
 * through the add methods. It is Parcelable so it can be passed back to the requester, which reads
 * the results through getAllBundleParams.
 */
package com.dorlezo.wallpaperspe.io.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Response implements Parcelable {

    private final boolean mIsSuccessed;
    private String mErrorMessage;
    private final Bundle mParams;


    public Response(boolean isSuccessed) {
        mIsSuccessed = isSuccessed;
        mParams = new Bundle();
    }

    public boolean isSuccessed() {
        return mIsSuccessed;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public void addParam(String key, String value) {
        mParams.putString(key, value);
    }

    public void addParam(String key, int value) {
        mParams.putInt(key, value);
    }

    public void addParceableArrayList(String key, ArrayList<? extends Parcelable> value) {
        mParams.putParcelableArrayList(key, value);
    }

    public void addArrayList(String key, ArrayList<String> value) {
        mParams.putStringArrayList(key, value);
    }

    public void addParceableObject(String key, Parcelable value) {
        mParams.putParcelable(key, value);
    }

    /**
     * Returns the field itself rather than a copy, so a caller's changes to the Bundle show up in
     * this Response.
     */
    public Bundle getAllBundleParams() {
        return mParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as the text "true" or "false" and read back with
        // Boolean.parseBoolean, so both sides must keep this string form and the same order: flag,
        // message, params.
        dest.writeString(mIsSuccessed ? "true" : "false");
        dest.writeString(mErrorMessage);
        dest.writeBundle(mParams);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    private Response(Parcel in) {

        mIsSuccessed = Boolean.parseBoolean(in.readString());
        mErrorMessage = in.readString();
        // The app's class loader lets the custom Parcelables inside be read back.
        mParams = in.readBundle(Response.class.getClassLoader());
    }

}
