/*
 * Describes one wallpaper as Gson reads it: id, full image path, two thumbnail paths, like count,
 * liked flag, width and height, all as strings. It passes through a Parcel in that fixed order.
 * setLike and setLikeCount are the only mutators, so only the liked flag and the count can change
 * after parsing.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Wallpaper implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("path")
    private String mPath;

    @SerializedName("thumb_path")
    private String mThumbPath;

    @SerializedName("thumb_path_big")
    private String mThumbPathBig;

    @SerializedName("like_count")
    private String mLikeCount;

    @SerializedName("is_liked")
    private String mIsLiked;

    /**
     * Width and height are strings, so any size arithmetic needs parsing first.
     */
    @SerializedName("width")
    private String mWidth;

    @SerializedName("height")
    private String mHeight;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings in the order the private constructor reads them; change both together or
        // fields shift when read.
        dest.writeString(mId);
        dest.writeString(mPath);
        dest.writeString(mThumbPath);
        dest.writeString(mThumbPathBig);
        dest.writeString(mLikeCount);
        dest.writeString(mIsLiked);
        dest.writeString(mWidth);
        dest.writeString(mHeight);
    }

    public static final Parcelable.Creator<Wallpaper> CREATOR = new Parcelable.Creator<Wallpaper>() {
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };

    private Wallpaper(Parcel in) {
        mId = in.readString();
        mPath = in.readString();
        mThumbPath = in.readString();
        mThumbPathBig = in.readString();
        mLikeCount = in.readString();
        mIsLiked = in.readString();
        mWidth = in.readString();
        mHeight = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public String getThumbPathBig() {
        return mThumbPathBig;
    }

    public String getLikeCount() {
        return mLikeCount;
    }

    public String getIsLiked() {
        return mIsLiked;
    }

    public String getWidth() {
        return mWidth;
    }

    public String getHeight() {
        return mHeight;
    }

    /**
     * Replaces the "is_liked" string exactly as given, with no check of its value.
     */
    public void setLike(String isLiked) {
        mIsLiked = isLiked;
    }

    public void setLikeCount(String likeCount) {
        mLikeCount = likeCount;
    }
}
