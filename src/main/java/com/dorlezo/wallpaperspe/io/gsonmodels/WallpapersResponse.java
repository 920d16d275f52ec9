/*
 * Holds a wallpaper-list reply from Gson: the "code" string and the "data" array of Wallpaper. It
 * moves through a Parcel code first, then the array.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class WallpapersResponse implements Parcelable {

    @SerializedName("code")
    private String mCode;

    @SerializedName("data")
    private Wallpaper[] mWallpaper;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        // Each Wallpaper writes itself; a null array is written as null and comes back null
        // through the constructor's check.
        dest.writeParcelableArray(mWallpaper, 0);
    }

    public static final Parcelable.Creator<WallpapersResponse> CREATOR = new Parcelable.Creator<WallpapersResponse>() {
        public WallpapersResponse createFromParcel(Parcel in) {
            return new WallpapersResponse(in);
        }

        public WallpapersResponse[] newArray(int size) {
            return new WallpapersResponse[size];
        }
    };

    private WallpapersResponse(Parcel in) {
        mCode = in.readString();
        // readParcelableArray returns a Parcelable[], so the elements are copied into a Wallpaper[];
        // the app's class loader finds Wallpaper.
        Parcelable[] wallpapers = in.readParcelableArray(Wallpaper.class.getClassLoader());
        mWallpaper = wallpapers == null ? null : Arrays.copyOf(wallpapers, wallpapers.length, Wallpaper[].class);
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Returns the held array itself, so changes made to its elements, such as through setLike,
     * show through this response.
     */
    public Wallpaper[] getWallpapers() {
        return mWallpaper;
    }
}
