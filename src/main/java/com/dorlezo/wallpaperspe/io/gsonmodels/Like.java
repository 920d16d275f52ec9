/*
 * Holds the like state of one item from a like reply: its id, whether it is liked and the like
 * count, all as strings. It copies them to and from a Parcel in that order.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Like implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("is_like")
    private String mIsLike;

    @SerializedName("like_count")
    private String mLikeCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order as the Parcel constructor below reads them, so the two must
        // change together.
        dest.writeString(mId);
        dest.writeString(mIsLike);
        dest.writeString(mLikeCount);
    }

    public static final Parcelable.Creator<Like> CREATOR = new Parcelable.Creator<Like>() {
        public Like createFromParcel(Parcel in) {
            return new Like(in);
        }

        public Like[] newArray(int size) {
            return new Like[size];
        }
    };

    /**
     * Reads the three strings back in the order writeToParcel wrote them.
     */
    private Like(Parcel in) {
        mId = in.readString();
        mIsLike = in.readString();
        mLikeCount = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getIsLike() {
        return mIsLike;
    }

    public String getLikeCount() {
        return mLikeCount;
    }
}
