/*
 * Wraps a like reply parsed by Gson: the "code" string and a single Like under "data".
 * writeToParcel writes both, and the private constructor reads them back in the same order.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LikeResponse implements Parcelable {

    @SerializedName("code")
    private String mCode;

    @SerializedName("data")
    private Like mLike;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        // The Like is written with its class name; a null Like is written as null and read back as
        // null.
        dest.writeParcelable(mLike, 0);
    }

    public static final Parcelable.Creator<LikeResponse> CREATOR = new Parcelable.Creator<LikeResponse>() {
        public LikeResponse createFromParcel(Parcel in) {
            return new LikeResponse(in);
        }

        public LikeResponse[] newArray(int size) {
            return new LikeResponse[size];
        }
    };

    private LikeResponse(Parcel in) {
        mCode = in.readString();
        // The app's class loader finds Like.
        mLike = in.readParcelable(Like.class.getClassLoader());
    }

    public String getCode() {
        return mCode;
    }

    public Like getLike() {
        return mLike;
    }
}
