/*
 * Wraps a scaled-wallpaper reply: the "code" string and one ScaledWallpaper under "data". They are
 * written to a Parcel in that order and read back in the same order by the private constructor.
 */
package com.dorlezo.wallpaperspe.io.gsonmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScaledWallpaperResponse implements Parcelable {

	@SerializedName("code")
	private String mCode;

	@SerializedName("data")
	private ScaledWallpaper mScaledWallpaper;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCode);
		dest.writeParcelable(mScaledWallpaper, 0);
	}

	public static final Parcelable.Creator<ScaledWallpaperResponse> CREATOR = new Parcelable.Creator<ScaledWallpaperResponse>() {
		public ScaledWallpaperResponse createFromParcel(Parcel in) {
			return new ScaledWallpaperResponse(in);
		}

		public ScaledWallpaperResponse[] newArray(int size) {
			return new ScaledWallpaperResponse[size];
		}
	};

	private ScaledWallpaperResponse(Parcel in) {
		mCode = in.readString();
		// The app's class loader finds ScaledWallpaper here; a null written by writeParcelable
		// comes back as null.
		mScaledWallpaper = in.readParcelable(ScaledWallpaper.class.getClassLoader());
	}

	public String getCode() {
		return mCode;
	}

	public ScaledWallpaper getScaledWallpaper() {
		return mScaledWallpaper;
	}
}
